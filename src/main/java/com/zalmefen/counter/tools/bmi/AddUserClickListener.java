/*
 * Handles the add-user button. For any spinner entry past the first while the app user is
 * unregistered, it asks whether to register, and a yes goes to RegisterConfirmListener. Otherwise
 * it opens BmiUserAddActivity with the selected user for a requestUserList result.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;

class AddUserClickListener
    implements android.view.View.OnClickListener
{
    final BmiMgrActivity activity;

    AddUserClickListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        boolean flag = IStepActivity.currentState.isRegister();
        // Only the first spinner entry can be edited without registration; any exception while
        // starting the screen is printed and dropped.
        if(activity.userSpinner.getSelectedItemId() > 0L && !flag)
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.bmi_only_for_register_user)).setPositiveButton(R.string.yes, new RegisterConfirmListener(this)).setNegativeButton(R.string.no, null).show();
        else
        try
        {
            Intent intent = new Intent(activity, BmiUserAddActivity.class);
            intent.putExtra("BmiUser", activity.getSelectedUser());
            activity.startActivityForResult(intent, BmiMgrActivity.requestUserList);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
