/*
 * Edits one user's name, sex and birthday. The user arrives as a serialized intent extra and fills
 * the form. The birthday is kept in a Calendar that the date picker starts from and that
 * SaveUserListener reads when saving, while cancel just closes the form.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmefen.counter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BmiUserAddActivity extends Activity {
	BmiUser user;
	EditText nameEdit;
	Calendar calendar;
	RadioButton manRadio;
	RadioButton womanRadio;
	ImageButton okButton;
	ImageButton cancelButton;
	ImageButton birthdayButton;
	TextView birthdayView;
	/**
	 * Passed to every date picker this form opens.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BmiUserAddDateListener(
			this);

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Falls back to a fixed start date while the birthday text is the 1900-01-01 placeholder;
	 * Calendar months are zero-based, so 9 is October. loadUser must have created calendar first.
	 */
	final synchronized void showDatePicker() {
		int year = 1976;
		int month = 9;
		int day = 5;

		if (!birthdayView.getText().toString()
				.equalsIgnoreCase("1900-01-01")) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		new DatePickerDialog(this, dateSetListener, year, month, day).show();
	}

	private void loadUser() {
		try {
			user = (BmiUser) getIntent().getSerializableExtra("BmiUser");
			nameEdit.setText(user.getUserName());
			nameEdit.setSelection(nameEdit.getText().length());

			womanRadio.setChecked(user.isFemale());
			manRadio.setChecked(!user.isFemale());
			birthdayView.setText(dateFormat.format(new Date(user.getBirthday())));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Created outside the try, so a missing or bad extra still leaves a usable calendar for
		// the picker and for saving.
		calendar = Calendar.getInstance();
		if (user != null) {
			calendar.setTimeInMillis(user.getBirthday());
		} else {
			// Without a user the birthday defaults to 5 October 2004 at midnight.
			calendar.set(Calendar.YEAR,2004);
			calendar.set(Calendar.MONTH, 9);
			calendar.set(Calendar.DAY_OF_MONTH, 5);

			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tool_bmi_user_add);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView txt = (TextView)this.findViewById(R.id.titleText);
    	if(txt != null){
    		txt.setText(this.getString(R.string.User_Profile));
    	}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		nameEdit = (EditText) findViewById(R.id.bmi_tool_user_name);
		womanRadio = (RadioButton) findViewById(R.id.grpWoman);
		manRadio = (RadioButton) findViewById(R.id.grpMan);
		birthdayView = (TextView) findViewById(R.id.bmiTextBirthday);
		birthdayButton = (ImageButton) findViewById(R.id.bmiButtonBirthday);
		okButton = (ImageButton) findViewById(R.id.bmiUserOK);
		cancelButton = (ImageButton) findViewById(R.id.bmiUserCancel);
		birthdayButton.setOnClickListener(new BirthdayButtonListener(this));
		birthdayView.setOnClickListener(new BirthdayTextListener(this));
		okButton.setOnClickListener(new SaveUserListener(this));
		cancelButton.setOnClickListener(new CancelUserListener(this));
		// Runs after the listeners are attached; clicks can only arrive later, by which time
		// calendar exists.
		loadUser();
	}

}
