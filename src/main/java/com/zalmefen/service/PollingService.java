/*
 * A service whose bind, rebind and start entry points each trigger a restart of sensing when
 * SensorHeartbeat shows no recent event. It returns no binder, so binding serves only to run the
 * check.
 */
package com.zalmefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PollingService extends Service {

    public PollingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every entry point runs the same 20000 ms check against SensorHeartbeat.lastEventTime before
        // calling IStepLocalService.restartSensingLater, and only the tag string differs.
        long interval = System.currentTimeMillis() - com.zalmefen.service.b.SensorHeartbeat.lastEventTime;

        // Example: with the last event at 100000 ms and now at 125000 ms, the interval is 25000 >
        // 20000, so a restart in 1000 ms is requested. At exactly 20000 ms nothing happens.
        if (interval > 20000) {
            IStepLocalService.restartSensingLater(1000L, "PollingService onBind,,xxx");
        }

        // A null binder gives binding clients no interface to call.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        long interval = System.currentTimeMillis() - com.zalmefen.service.b.SensorHeartbeat.lastEventTime;

        if (interval > 20000) {
            IStepLocalService.restartSensingLater(1000L, "PollingService, onbind");
        }

        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        long interval = System.currentTimeMillis() - com.zalmefen.service.b.SensorHeartbeat.lastEventTime;

        if (interval > 20000) {
            IStepLocalService.restartSensingLater(1000L, "pollingservice on start");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        long interval = System.currentTimeMillis() - com.zalmefen.service.b.SensorHeartbeat.lastEventTime;
        if (interval > 20000) {
            IStepLocalService.restartSensingLater(1000L, "Polling Service OnStart");
        }
        // The default onStartCommand calls onStart, so each start request runs the check twice.
        return super.onStartCommand(intent, flags, startId);
    }
}
