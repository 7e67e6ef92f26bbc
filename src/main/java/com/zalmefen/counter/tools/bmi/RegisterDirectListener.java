/*
 * Bound straight to BmiMgrActivity, it gives the running service to RegisterUserActivity and then
 * opens that screen for a requestUserDetail result.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.web.RegisterUserActivity;

class RegisterDirectListener
    implements android.content.DialogInterface.OnClickListener
{
    final BmiMgrActivity activity;

    RegisterDirectListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        RegisterUserActivity.setAccountService(IStepActivity.instance.service);
        activity.startActivityForResult(new Intent(activity, RegisterUserActivity.class), BmiMgrActivity.requestUserDetail);
    }
}
