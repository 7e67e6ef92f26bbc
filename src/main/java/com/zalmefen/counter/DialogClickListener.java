package com.zalmefen.counter;

import android.content.DialogInterface;

/**
 * The yes of the plain quit dialog: stops the service and ends the app.
 */
class DialogClickListener implements DialogInterface.OnClickListener
{
    final IStepActivity activity;

    DialogClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which)
    {
        activity.shutdownApp();
    }
}
