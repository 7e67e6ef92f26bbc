package com.zalmefen.counter;

import android.view.View;

/**
 * Takes clicks on the location text so that they have no effect.
 */
class NoOpClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    NoOpClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // Nothing happens on purpose.
    }
}
