package com.zalmefen.counter;

import java.util.TimerTask;

/**
 * The main screen's periodic refresh: asks for the service's state on the timer thread.
 */
class StatusTimerTask extends TimerTask
{
    final IStepActivity activity;

    StatusTimerTask(final IStepActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.sendUpdate(false);
    }
}
