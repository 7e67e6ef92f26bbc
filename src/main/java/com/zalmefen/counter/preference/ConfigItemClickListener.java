/*
 * Handles taps on a settings list by position. It highlights the tapped row, then opens one of the
 * preference, account, cloud, battery, tools or help screens, shows the about dialog, or asks
 * before resetting the settings. Most screens are started for a result with
 * MSG_REQ_SYSTEM_SETTINGS as the request code. It relies on the owning IStepConfigActivity for its
 * context, its resources and its selectedView field, and on that class's static stepService for
 * the reset and account entries.
 */
package com.zalmefen.counter.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.zalmefen.common.StepInfoConfig;
import com.zalmefen.counter.R;
import com.zalmefen.counter.battery.BatteryStatActivity;
import com.zalmefen.counter.tools.ToolsActivity;
import com.zalmefen.counter.web.RegisterUserActivity;
import com.zalmefen.data.MessageType;

class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The owning activity starts the screens, supplies the resources and stores the highlighted
     * row between taps.
     */
    final IStepConfigActivity activity;

    ConfigItemClickListener(IStepConfigActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one row stays highlighted. The earlier selection is set back to white, the new row
        // gets the selection colour, and it is recorded for the next tap.
        if (activity.selectedView != null)
            activity.selectedView.setBackgroundColor(Color.WHITE);
        view.setBackgroundColor(activity.getResources().getColor(R.color.listselect_bak));
        activity.selectedView = view;

        // Positions 0 to 9 match fixed list entries. Any other position still moves the highlight
        // but opens nothing.
        if (position == 0) {
            activity.startActivityForResult(new Intent(activity, PreferencesBasicActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 1) {

            activity.startActivityForResult(new Intent(activity, PreferencesAdvActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 2) {

            activity.startActivityForResult(new Intent(activity, PreferencesLocationActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 3) {

            // Reset runs only after confirmation. A new StepInfoConfig is saved over the stored
            // values, read back and uploaded to the step service. Any exception is ignored, so the
            // reset can stop after any of these steps.
            new AlertDialog.Builder(activity).setMessage(R.string.ReallyReset).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    try {
                        StepInfoConfig settings = new StepInfoConfig();
                        settings.initDefault(pref);
                        // load settings again.
                        settings.initClient(PreferenceManager.getDefaultSharedPreferences(activity));
                        // send the complete settings to the step service.
                        String[] args = settings.toObject();
                        IStepConfigActivity.stepService.applySettings(args);
                    } catch (Exception ex) {
                    }
                }
            }).setNegativeButton(R.string.no, null).show();
        } else if (position == 4) {
            // The account screen receives the service through a static setter, so the setter must
            // run before the activity is started.
            RegisterUserActivity.setAccountService(IStepConfigActivity.stepService);
            activity.startActivityForResult(new Intent(activity, RegisterUserActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 5) {
            activity.startActivityForResult(new Intent(activity, PreferencesCloudActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 6) {
            activity.startActivityForResult(new Intent(activity, BatteryStatActivity.class), MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode());
        } else if (position == 7) {
            // Tools uses its own request code, MSG_REQ_SYSTEM_TOOLS, unlike the settings screens.
            activity.startActivityForResult(new Intent(activity, ToolsActivity.class), MessageType.MSG_REQ_SYSTEM_TOOLS.getCode());
        } else if (position == 8) {
            // About is a plain Dialog rather than an activity, so no result comes back from it.
            AboutDialog aboutDlg = new AboutDialog(activity);
            aboutDlg.setTitle(activity.getString(R.string.about));
            aboutDlg.show();
        } else if (position == 9) {
            // HelpDialog is an Activity, so it is started like the other screens, with the
            // MSG_HELP request code.
            activity.startActivityForResult(new Intent(activity, HelpDialog.class), MessageType.MSG_HELP.getCode());
        }
    }
}
