package com.zalmefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // IStepLocalService.restartSensingLater is called only when more than 20000 ms have passed
        // since SensorHeartbeat.lastEventTime; otherwise the broadcast does nothing.
        long interval = System.currentTimeMillis() - com.zalmefen.service.b.SensorHeartbeat.lastEventTime;
        if (interval > 20000) {
            IStepLocalService.restartSensingLater(1000L, "AlarmReceiver");
        }
    }

}
