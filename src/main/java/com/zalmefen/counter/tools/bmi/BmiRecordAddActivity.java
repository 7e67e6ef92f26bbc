/*
 * Form for adding a measurement for the user passed in the intent. loadUserInfo fills the name,
 * sex icon, current date and time and the unit labels. Click listeners collect date, time, height
 * and weight, and updateBmiSummary, called for example after a weight entry, builds a temporary
 * BmiRecord from the form and shows its formatted summary. Saving and cancelling are handled by
 * their own listeners.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BmiRecordAddActivity extends Activity {
	ImageButton genderButton;
	TextView nickNameView;
	TextView dateView;
	ImageButton dateButton;
	TextView timeView;
	ImageButton timeButton;

	TextView heightView;
	TextView heightUnitView;
	ImageButton heightButton;

	TextView weightView;
	TextView weightUnitView;

	TextView bmiView;
	ImageButton weightButton;

	ImageButton okButton;
	ImageButton cancelButton;

	BmiUser user;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Unit flags are set from the app's mile setting in loadUserInfo and copied into each summary
	 * record; the entered numbers are kept as typed, and the flags only label and convert them.
	 */
	boolean weightInKg = true;
	boolean heightInCm = true;

	View.OnClickListener dateClickListener = new BirthdayClickListener(this);
	View.OnClickListener timeClickListener = new TimeClickListener(this);
	View.OnClickListener heightClickListener = new HeightClickListener(this);
	View.OnClickListener weightClickListener = new WeightClickListener(this);

	/**
	 * These two formats must stay in step with the fixed substring offsets in getRecordTime.
	 */
	SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

	final void updateBmiSummary() {
		try {

			// Only blankness is checked here; text that is not a number throws in getWeight or
			// getHeight, the catch skips setText, and the previous summary stays shown.
			if (isInputValid()) {
				BmiRecord record = new BmiRecord();
				record.setPosition(user.getIndex());
				record.setName(user.getUserName());
				record.setDate(getRecordTime());
				record.setWeight(getWeight());
				record.setHeight(getHeight());
				record.setHeightInCm(heightInCm);
				record.setWeightInKg(weightInKg);
				// age and sex as SaveRecordClickListener sets them
				record.setAge((new Date(record.getDate()).getYear() - new Date(user.getBirthday()).getYear()) + 1);
				record.setMale(!user.isFemale());
				bmiView.setText(BmiFormatter.formatBmiSummary(record, user));
			} else {
				bmiView.setText("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses fixed positions of the yyyy-MM-dd and HH:mm texts; for example 2021-03-07 and 08:05
	 * give month 3 - 1 = 2, because Calendar months are zero-based.
	 */
	final long getRecordTime() {
		String date = (String) dateView.getText();
		String time = (String) timeView.getText();

		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		String day = date.substring(8, 10);

		String hour = time.substring(0, 2);
		String minute = time.substring(3, 5);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(year));
		c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		c.set(Calendar.DATE, Integer.parseInt(day));

		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		c.set(Calendar.MINUTE, Integer.parseInt(minute));
		// Seconds and milliseconds are zeroed so the time is exact to the minute instead of
		// carrying the current clock's remainder.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * Throws NumberFormatException on non-numeric text; updateBmiSummary catches it.
	 */
	final float getWeight() {
		String str = (String) weightView.getText();
		return Float.parseFloat(str);
	}

	final float getHeight() {
		String str = (String) heightView.getText();
		return Float.parseFloat(str);
	}

	final boolean isInputValid() {
		boolean hasHeight = heightView.getText().toString().trim().length() > 0;
		boolean hasWeight = weightView.getText().toString().trim().length() > 0;
		return hasHeight && hasWeight;
	}

    private void loadUserInfo() {
    	try {
			user = (BmiUser) getIntent().getSerializableExtra("BmiUser");
			// An optional earlier record, when present, prefills only the height field.
			Serializable s = getIntent().getSerializableExtra(
					"Bmi");
			if (s != null) {
				BmiRecord bmi = (BmiRecord) s;

				heightView.setText(bmi.getHeight() + "");
			}

			nickNameView.setText(user.getUserName());
			if (user.isFemale()) {
				genderButton.setImageDrawable(getResources().getDrawable(
						R.drawable.user_woman));
			} else {
				genderButton.setImageDrawable(getResources().getDrawable(
						R.drawable.user_man));
			}

			// Date and time start at now, in the formats that getRecordTime slices.
			dateView.setText(dateFormatter.format(new Date(System
					.currentTimeMillis())));
			timeView.setText(timeFormatter.format(new Date(System
					.currentTimeMillis())));
			// In mile mode heights are entered in feet and weights in pounds; BmiRecord.computeBmi
			// converts them.
			if (IStepActivity.currentState.isCfgIsMile()) {
				heightUnitView.setText("(ft)");
				weightUnitView.setText("(lb)");
				heightInCm = false;
				weightInKg = false;
			} else {
				heightUnitView.setText("(cm)");
				weightUnitView.setText("(kg)");
				heightInCm = true;
				weightInKg = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.tool_bmi_add);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.title);
    	TextView txt = (TextView)this.findViewById(R.id.titleText);
    	if(txt != null){
    		txt.setText(this.getString(R.string.bmi_new_point));
    	}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		genderButton = (ImageButton) this.findViewById(R.id.bmi_add_gender);
		nickNameView = (TextView) this.findViewById(R.id.bmi_add_nickName);
		dateView = (TextView) this.findViewById(R.id.bmi_add_date);
		dateButton = (ImageButton) this.findViewById(R.id.bmi_add_date_btn);
		timeView = (TextView) this.findViewById(R.id.bmi_add_time);
		timeButton = (ImageButton) this.findViewById(R.id.bmi_add_time_btn);
		heightView = (TextView) this.findViewById(R.id.bmi_add_height);
		heightUnitView = (TextView) this.findViewById(R.id.bmi_add_height_unit);
		heightButton = (ImageButton) this.findViewById(R.id.bmi_add_height_btn);
		weightView = (TextView) this.findViewById(R.id.bmi_add_weight);
		weightUnitView = (TextView) this.findViewById(R.id.bmi_add_weight_unit);
		weightButton = (ImageButton) this.findViewById(R.id.bmi_add_weight_btn);
		okButton = (ImageButton) this.findViewById(R.id.bmi_add_ok);
		cancelButton = (ImageButton) this.findViewById(R.id.bmi_add_cancel);
		bmiView = (TextView) this.findViewById(R.id.bmi_add_bmi);

		// Must run after every view is looked up, since it writes to them.
		loadUserInfo();

		// Each value's text, button and unit label share one listener, so tapping any of them
		// opens the same input.
		dateButton.setOnClickListener(dateClickListener);
		dateView.setOnClickListener(dateClickListener);
		timeView.setOnClickListener(timeClickListener);
		timeButton.setOnClickListener(timeClickListener);
		heightView.setOnClickListener(heightClickListener);
		heightButton.setOnClickListener(heightClickListener);
		heightUnitView.setOnClickListener(heightClickListener);
		weightView.setOnClickListener(weightClickListener);
		weightButton.setOnClickListener(weightClickListener);
		weightUnitView.setOnClickListener(weightClickListener);
		okButton.setOnClickListener(new SaveRecordClickListener(this));
		cancelButton.setOnClickListener(new CancelRecordClickListener(this));

	}

}
