/*
 * Switches the bound service's session to STOP on a click, then asks for an immediate refresh.
 */
package com.zalmefen.counter;

import android.view.View;

import com.zalmefen.data.ServiceState;

/**
 * Ends the session, then refreshes the screen at once.
 */
class StopClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    StopClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // Needs a bound service: activity.service is null after the binding is lost, and this
        // throws.
        activity.service.changeSessionState(ServiceState.STOP.getCode());

        // Comes after the state change, so the buttons show the stopped session.
        activity.sendUpdate(true);
    }
}
