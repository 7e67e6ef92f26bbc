package com.zalmefen.counter;

import android.view.View;

import com.zalmefen.data.ServiceState;

/**
 * Pauses a running session and resumes a paused one, then refreshes the screen at once.
 */
class PauseClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    PauseClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        if (activity.service.getRecord().getSessionState() == ServiceState.ACTIVE) {

            activity.service.changeSessionState(ServiceState.PAUSE.getCode());

        } else activity.service.changeSessionState(ServiceState.ACTIVE.getCode());

        activity.sendUpdate(true);
    }
}
