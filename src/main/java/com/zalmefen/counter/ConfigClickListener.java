package com.zalmefen.counter;

import android.content.Intent;
import android.view.View;

import com.zalmefen.counter.preference.IStepConfigActivity;
import com.zalmefen.data.MessageType;

/**
 * Opens the settings list. Its result makes the main screen reload the settings.
 */
class ConfigClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    ConfigClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // The settings screens reach the service through this static field.
        IStepConfigActivity.stepService = activity.service;

        activity.startActivityForResult(new Intent(activity, IStepConfigActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
    }
}
