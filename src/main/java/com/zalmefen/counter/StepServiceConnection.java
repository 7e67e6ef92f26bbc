package com.zalmefen.counter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalmefen.service.LocalBinder;

/**
 * Hands the bound service and its state to the main screen, and takes the service back when the
 * binding is lost.
 */
class StepServiceConnection implements ServiceConnection
{
    final IStepActivity activity;

    StepServiceConnection(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onServiceConnected(final ComponentName name, final IBinder binder)
    {
        activity.service = ((LocalBinder) binder).getService();
        // the state is there for the screens before the first refresh
        IStepActivity.currentState = activity.service.getRecord();
    }

    public void onServiceDisconnected(final ComponentName name)
    {
        activity.service = null;
    }
}
