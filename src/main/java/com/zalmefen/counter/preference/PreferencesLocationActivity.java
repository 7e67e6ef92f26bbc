package com.zalmefen.counter.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalmefen.counter.R;

/**
 * Location settings screen: location notifier, map detail level and geo server. The main
 * screen applies the stored values when the settings list closes.
 */
public class PreferencesLocationActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_location);
	}

}
