/*
 * Restarts sensing on IStepLocalService by stopping it and then starting it.
 */
package com.zalmefen.service;

final class RefreshStepTask implements Runnable {
	RefreshStepTask() {
	}

	@Override
	public void run() {
		IStepLocalService.stopSensing();
		IStepLocalService.startSensing();
	}
}
