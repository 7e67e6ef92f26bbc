package com.zalmefen.counter;

import android.content.DialogInterface;

/**
 * Back on the quit dialog closes it and leaves the app running.
 */
class CancelListener implements DialogInterface.OnCancelListener
{
    final IStepActivity activity;

    CancelListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onCancel(final DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
