package com.zalmefen.counter;

import android.content.DialogInterface;

/**
 * The quit dialog's shutdown choice: stops the service and ends the app.
 */
class AlternateDialogClickListener implements DialogInterface.OnClickListener
{
    final IStepActivity activity;

    AlternateDialogClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which)
    {
        activity.shutdownApp();
    }
}
