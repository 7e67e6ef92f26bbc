/*
 * Runnable that restarts sensing, stopping and then starting it, and afterwards turns
 * StepConfig.adRefreshEnabled on.
 */
package com.zalmefen.service;

import com.zalmefen.service.process.StepConfig;

class StartStepTask implements Runnable {
	final ScreenReceiver receiver;

	StartStepTask(ScreenReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		IStepLocalService.stopSensing();
		IStepLocalService.startSensing();
		StepConfig.adRefreshEnabled = true;
	}
}
