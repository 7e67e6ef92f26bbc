package com.zalmefen.counter;

import android.widget.Button;

import com.zalmefen.data.ServiceState;

/**
 * Enables the start, stop and pause buttons that fit the session state.
 */
class ButtonStateController
{
    final IStepActivity activity;

    final Button pauseButton;

    ButtonStateController(final IStepActivity activity)
    {
        this.activity = activity;

        this.pauseButton = (Button) activity.findViewById(R.id.btnStopStart);
    }

    /**
     * A running session can be stopped or paused, a paused one stopped or resumed (the pause
     * button then says so); with no session only start is on.
     */
    void setState(final ServiceState state)
    {
        if (state == ServiceState.ACTIVE || state == ServiceState.RESUME) {

            ViewManager.getStartButton().setEnabled(false);
            ViewManager.getStopButton().setEnabled(true);
            pauseButton.setEnabled(true);
            pauseButton.setText(activity.getString(R.string.main_pause));

        } else if (state == ServiceState.PAUSE) {

            ViewManager.getStartButton().setEnabled(false);
            ViewManager.getStopButton().setEnabled(true);
            pauseButton.setEnabled(true);
            pauseButton.setText(activity.getString(R.string.main_resume));

        } else {

            ViewManager.getStartButton().setEnabled(true);
            ViewManager.getStopButton().setEnabled(false);
            pauseButton.setEnabled(false);
            pauseButton.setText(activity.getString(R.string.main_pause));
        }
    }
}
