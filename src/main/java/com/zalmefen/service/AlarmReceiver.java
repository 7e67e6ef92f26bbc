package com.zalmefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // IStepLocalService.a is called only when more than 20000 ms have passed since b.e.n;
        // otherwise the broadcast does nothing.
        long interval = System.currentTimeMillis() - com.zalmefen.service.b.e.n;
        if (interval > 20000) {
            IStepLocalService.a(1000L, "AlarmReceiver");
        }
    }

}
