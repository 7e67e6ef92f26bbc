package com.zalmefen.service;

import com.zalmefen.service.process.StepConfig;

/**
 * Restarts sensing, then switches ad refresh off once sensing is running again.
 */
class StopStepTask implements Runnable {
	final ScreenReceiver receiver;

	StopStepTask(ScreenReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		IStepLocalService.stopSensing();
		IStepLocalService.startSensing();
		StepConfig.adRefreshEnabled = false;
	}
}
