/*
 * Turns the record screen's input into a BmiRecord tagged with the current user's index, name and
 * sex. It saves the record through BmiDataManager and closes the screen.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

import java.util.Date;

class SaveRecordClickListener
    implements android.view.View.OnClickListener
{
    final BmiRecordAddActivity activity;

    SaveRecordClickListener(BmiRecordAddActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // For invalid input a dialog appears only if height or weight is blank; other invalid
        // input leaves the screen as it is with no message.
        if(!activity.isInputValid())
        {
            if(activity.heightView.getText().toString().trim().length() <= 0 || activity.weightView.getText().toString().trim().length() <= 0)
            {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.bmi_invalid_input)).setPositiveButton(R.string.yes, null).setCancelable(true).show();
                return;
            }
        } else
        {
            long recordTime = activity.getRecordTime();
            Date recordDate = new Date(recordTime);
            Date birthDate = new Date(activity.user.getBirthday());
            // Age counts calendar years plus one at the record's time, as BmiUser.getAge does for
            // now: birth year Y with a record in Y+30 gives 31.
            int age = (recordDate.getYear() - birthDate.getYear()) + 1;
            BmiRecord record = new BmiRecord();
            record.setPosition(activity.user.getIndex());
            record.setName(activity.user.getUserName());
            record.setDate(recordTime);
            record.setWeight(activity.getWeight());
            record.setHeight(activity.getHeight());
            // The unit flags are stored with the values, so the record keeps the numbers in the
            // units they were typed in.
            record.setHeightInCm(activity.heightInCm);
            record.setWeightInKg(activity.weightInKg);
            record.setAge(age);
            record.setMale(!activity.user.isFemale());
            // addRecord sorts and saves to storage before finish runs, so the record is stored
            // before the screen closes.
            BmiDataManager.getInstance().addRecord(record);
            activity.finish();
            return;
        }
    }
}
