package com.zalmefen.counter.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalmefen.counter.R;

/**
 * Cloud settings screen: the four cloud sync flags. The main screen applies the stored values
 * when the settings list closes.
 */
public class PreferencesCloudActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_cloud);
	}

}
