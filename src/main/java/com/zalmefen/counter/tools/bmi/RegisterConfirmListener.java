/*
 * Runs when the user agrees to register from AddUserClickListener's prompt. It hands the running
 * service to RegisterUserActivity, then opens that screen for a requestUserDetail result.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.web.RegisterUserActivity;

class RegisterConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final AddUserClickListener owner;

    RegisterConfirmListener(AddUserClickListener owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        RegisterUserActivity.setAccountService(IStepActivity.instance.service);
        owner.activity.startActivityForResult(new Intent(owner.activity, RegisterUserActivity.class), BmiMgrActivity.requestUserDetail);
    }
}
