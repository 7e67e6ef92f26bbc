/*
 * On a click, gives the session list the bound service, then opens that screen for a result.
 */
package com.zalmefen.counter;

import android.content.Intent;
import android.view.View;

import com.zalmefen.counter.session.SessionActivity;
import com.zalmefen.data.MessageType;

/**
 * Opens the list of saved sessions.
 */
class SessionClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    SessionClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // Comes before startActivity, so the service is set when the list opens. It is null while
        // the binding is lost.
        SessionActivity.setStepService(activity.service);

        // This request code returns as requestCode in the main screen's onActivityResult.
        activity.startActivityForResult(new Intent(activity, SessionActivity.class), MessageType.MSG_SHOW_SESSION.getCode());
    }
}
