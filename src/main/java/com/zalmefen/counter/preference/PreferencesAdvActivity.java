package com.zalmefen.counter.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalmefen.counter.R;

/**
 * Advanced settings screen: detector sensitivity, threshold and frequency, and the step
 * limits. The main screen applies the stored values when the settings list closes.
 */
public class PreferencesAdvActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_adv);
	}

}
