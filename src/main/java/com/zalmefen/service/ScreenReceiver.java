package com.zalmefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the service: restarts sensing when the screen goes on or off, and sets the ad
 * refresh flag to match.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			new StartStepTask(this).run();
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			new StopStepTask(this).run();
		}
	}
}
