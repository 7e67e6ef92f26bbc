/*
 * On each broadcast, starts IStepLocalService and logs the intent's action. Any Exception from
 * starting the service or logging is caught and dropped.
 */
package com.zalmefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IStepUserPresentBroadcastReceiver extends BroadcastReceiver {
    public IStepUserPresentBroadcastReceiver() {
        super();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            /**
             *  自启动OK
             */
            Intent i = new Intent(context, IStepLocalService.class);
            context.startService(i);
            StepLogger.info("@iStep AutoStartup started"+intent.getAction());
        } catch (Exception e) {
        }
    }
}
