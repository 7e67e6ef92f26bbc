package com.zalmefen.counter;

import android.content.DialogInterface;

/**
 * Closes the main screen only; the service it started keeps counting.
 */
class QuitListener implements DialogInterface.OnClickListener
{
    final IStepActivity activity;

    QuitListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which)
    {
        activity.finish();
    }
}
