package com.zalmefen.counter;

import android.widget.ImageView;

/**
 * Puts the status picture into its place on the main screen.
 */
class StatusImageSetup implements Runnable
{
    final IStepActivity activity;

    StatusImageSetup(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ((ImageView) activity.findViewById(R.id.imgStatus)).setImageResource(R.drawable.main_status);
    }
}
