/*
 * Handles messages on the main looper. For MSG_UPDATE_CLIENT it stores the carried state as the
 * shared current state and redraws the main screen; any other code is ignored.
 */
package com.zalmefen.counter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmefen.common.StepInfoValue;
import com.zalmefen.data.MessageType;

/**
 * Runs on the main thread the updates that sendUpdate posts from the timer thread.
 */
class UiMessageHandler extends Handler
{
    final IStepActivity activity;

    UiMessageHandler(final IStepActivity activity)
    {
        // Uses the main looper rather than the creating thread's, so updates sent from the timer
        // thread run where views may be changed.
        super(Looper.getMainLooper());

        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        if (msg.what == MessageType.MSG_UPDATE_CLIENT.getCode()) {

            // For this code msg.obj must be a StepInfoValue, or the cast throws.
            final StepInfoValue state = (StepInfoValue) msg.obj;

            // Stored first, so currentState already holds this state while updateDisplay runs.
            IStepActivity.currentState = state;

            activity.updateDisplay(state);
        }
    }
}
