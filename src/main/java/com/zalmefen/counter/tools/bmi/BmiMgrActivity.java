/*
 * Main BMI screen: a spinner of users and a list of the selected user's records, newest first.
 * reloadRecords builds the list rows into the shared records list that the SimpleAdapter holds, so
 * reloading refills that list in place. Button and list listeners open other screens, and
 * onActivityResult refreshes the spinner or the list when those return.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmiMgrActivity extends Activity {
	/**
	 * Request codes for the screens this activity starts; onActivityResult acts only on the
	 * user-list and record-list codes, so other results change nothing here.
	 */
	static int requestUserList = 100;
	static int requestRecordDetail = 400;
	static int requestRecordList = 300;
	static int requestUserDetail = 200;

	View selectedView;

	ListView recordListView;
	SimpleAdapter recordAdapter;
	Spinner userSpinner;
	ImageButton statisticsButton;

	int selectedPosition = -1;

	/**
	 * The adapter keeps this exact list object, so it is cleared and refilled and never replaced.
	 */
	List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	final BmiUser getSelectedUser() {
		// ArrayAdapter item ids equal positions, so this is the user's index in the name array.
		long userIndex = userSpinner.getSelectedItemId();
		return BmiDataManager.getInstance().getUser(userIndex);
	}

	final void reloadRecords() {
		records.clear();

		BmiUser user = getSelectedUser();
		ArrayList<BmiRecord> data = BmiDataManager.getInstance().getRecords(
				user);

		// newest record first
		for (int i = data.size() - 1; i >= 0; i--) {
			BmiRecord record = data.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// These keys must match the from-array given to the SimpleAdapter in onCreate, or the
			// rows show blanks.
			map.put("title", BmiFormatter.formatBmiLevel(record, user));
			map.put("text", BmiFormatter.formatRecordLine(record, user));
			map.put("img", BmiFormatter.getBmiIconRes(record, user));
			records.add(map);
		}
	}

	final boolean checkUserAllowed() {
		boolean allOK = true;
		// Only the first user, id 0, is open to everyone; any other selection needs registration,
		// else a dialog offers it and false is returned.
		if (userSpinner.getSelectedItemId() > 0) {
			if (!IStepActivity.currentState.isRegister()) {
				new AlertDialog.Builder(this)
						.setMessage(
								getString(R.string.bmi_only_for_register_user))
						.setPositiveButton(R.string.yes,
								new RegisterDirectListener(this))
						.setNegativeButton(R.string.no, null).show();
				allOK = false;
			}
		}
		return allOK;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
		if (requestCode == requestUserList) {
			// The user list may have changed, so the adapter is rebuilt with fresh names and the
			// previous position is restored.
			int position = userSpinner.getSelectedItemPosition();
			String[] items = BmiDataManager.getInstance().getUserNames();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, items);
			userSpinner.setAdapter(adapter);
			userSpinner.setSelection(position);
		} else if (requestCode == requestRecordList) {
			reloadRecords();
			recordAdapter.notifyDataSetChanged();

		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tool_bmi);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView txt = (TextView) findViewById(R.id.titleText);
		if (txt != null) {
			txt.setText(getString(R.string.BMI_Title));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		BmiDataManager db = BmiDataManager.getInstance();

		userSpinner = (Spinner) this.findViewById(R.id.bmiUser);

		String[] items = db.getUserNames();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, items);
		userSpinner.setAdapter(adapter);
		userSpinner.setSelection(0);
		userSpinner.setOnItemSelectedListener(new MgrSpinnerListener(this));

		statisticsButton = ((ImageButton) this
				.findViewById(R.id.bmiShowStatistics));
		statisticsButton.setOnClickListener(new StatisticsClickListener(this));

		((ImageButton) this.findViewById(R.id.bmiAddUser))
				.setOnClickListener(new AddUserClickListener(this));
		((ImageButton) this.findViewById(R.id.bmiAddRecord))
				.setOnClickListener(new AddRecordClickListener(this));
		((ImageButton) this.findViewById(R.id.bmiDeleteRecord))
				.setOnClickListener(new DeleteClickListener(this));

		// Filled before the adapter is created, so the first display already shows the records of
		// user 0.
		reloadRecords();
		recordListView = (ListView) this.findViewById(R.id.bmiListView);
		recordAdapter = new SimpleAdapter(this, records,
				R.layout.tool_bmi_listview, new String[] { "img", "title",
						"text" }, new int[] { R.id.BmiItemImage,
						R.id.BmiItemTitle, R.id.BmiItemText });

		recordListView.setAdapter(recordAdapter);

		recordListView.setOnItemClickListener(new ListItemClickListener(this));
	}

}
