/*
 * Switches the bound service's session to ACTIVE on a click, then asks for an immediate refresh.
 */
package com.zalmefen.counter;

import android.view.View;

import com.zalmefen.data.ServiceState;

/**
 * Starts a session, then refreshes the screen at once.
 */
class StartClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    StartClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // Needs a bound service: activity.service is null before connection or after disconnect,
        // and this throws.
        activity.service.changeSessionState(ServiceState.ACTIVE.getCode());

        // Comes after the state change, so the refresh shows the new state.
        activity.sendUpdate(true);
    }
}
