/*
 * Saves the user form on click after two checks; when a check fails it shows a dialog and leaves
 * the form open.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

class SaveUserListener implements View.OnClickListener {
	final BmiUserAddActivity activity;

	SaveUserListener(BmiUserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			String name = activity.nameEdit.getText().toString();

			// The user's own index is excluded, so keeping an unchanged name is not a clash; this
			// check runs before the blank-name check.
			if (BmiDataManager.getInstance().hasDuplicateName(name,
					activity.user.getIndex())) {

				new AlertDialog.Builder(activity)
						.setMessage(
								activity.getString(R.string.bmi_altert_duplicateName))
						.setPositiveButton(R.string.yes, null)
						.setCancelable(true).show();
				return;
			}

			boolean isFemale = activity.womanRadio.isChecked();
			long birth = activity.calendar.getTimeInMillis();
			// birth comes from the form's calendar in epoch milliseconds, so any date at or before
			// the epoch is refused.
			if (name == null || name.trim().length() <= 0 || birth <= 0) {
				new AlertDialog.Builder(activity)
						.setMessage(
								activity.getString(R.string.bmi_user_input_nickname))
						.setPositiveButton(R.string.yes, null)
						.setCancelable(true).show();
				return;
			}

			BmiUser user = new BmiUser();

			// Only the index is carried over from the loaded user; name, sex and birthday come
			// from the form.
			user.setIndex(activity.user.getIndex());
			user.setBirthday(birth);
			user.setFemale(isFemale);
			user.setUserName(name);
			BmiDataManager.getInstance().updateUser(user);
			activity.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
