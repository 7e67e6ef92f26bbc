package com.zalmefen.counter.tools.bmi;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

import java.util.Date;

class SaveRecordClickListener
    implements android.view.View.OnClickListener
{
    final BmiRecordAddActivity activity;

    SaveRecordClickListener(BmiRecordAddActivity bmirecordaddactivity)
    {
        this.activity = bmirecordaddactivity;
    }

    public void onClick(View view)
    {
        // With invalid input, a message appears only when height or weight is blank; any other
        // invalid input does nothing.
        if(!activity.isInputValid())
        {
            if(activity.heightView.getText().toString().trim().length() <= 0 || activity.weightView.getText().toString().trim().length() <= 0)
            {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.bmi_invalid_input)).setPositiveButton(R.string.yes, null).setCancelable(true).show();
                return;
            }
        } else
        {
            long l = activity.getRecordTime();
            Date date = new Date(l);
            Date date1 = new Date(activity.user.getBirthday());
            // Age counts calendar years inclusively, as in BmiUser.getAge(): a record in the birth
            // year gives 1. getYear()'s 1900 offset cancels out in the difference.
            int i = (date.getYear() - date1.getYear()) + 1;
            BmiRecord bmirecord = new BmiRecord();
            // The position must be the user's slot index for BmiDataManager to file the record
            // under that user.
            bmirecord.setPosition(activity.user.getIndex());
            bmirecord.setName(activity.user.getUserName());
            bmirecord.setDate(l);
            bmirecord.setWeight(activity.getWeight());
            bmirecord.setHeight(activity.getHeight());
            bmirecord.setHeightInCm(activity.heightInCm);
            bmirecord.setWeightInKg(activity.weightInKg);
            bmirecord.setAge(i);
            // Stored as the inverse of the user's female flag.
            bmirecord.setMale(!activity.user.isFemale());
            BmiDataManager.getInstance().addRecord(bmirecord);
            // addRecord() has already saved by the time the screen closes.
            activity.finish();
            return;
        }
    }
}
