/*
 * Preference screen for the basic settings in R.xml.pref_basic. It keeps the name preference's
 * summary showing the stored name. When the Language key changes, it switches the default locale,
 * the app's resource configuration and StepConfig.language, then asks ViewManager to refresh its
 * labels. The change listener is registered in onResume and removed in onPause, so it only reacts
 * while the screen is in the foreground.
 */
package com.zalmefen.counter.preference;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.zalmefen.counter.LocaleUtil;
import com.zalmefen.counter.R;
import com.zalmefen.counter.ViewManager;
import com.zalmefen.common.StepInfoConfig;
import com.zalmefen.service.process.StepConfig;

import java.util.Locale;

public class PreferencesBasicActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private EditTextPreference namePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_basic);

		namePreference = (EditTextPreference) getPreferenceScreen().findPreference(StepInfoConfig.EnumCFG.NAME.getLabel());  
	}

	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);    
	}  

	@Override
	protected void onResume() {
		super.onResume();

		// The summary is rebuilt on every resume because changes made while the screen was paused
		// were not heard. "moon" is shown when no name is stored.
		namePreference.setSummary( getResources().getString(R.string.Name_summary) + getPreferenceScreen().getSharedPreferences().getString(StepInfoConfig.EnumCFG.NAME.getLabel(), "moon" ));

		// Set up a listener whenever a key changes             
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);    
	}  

	@Override
	public void onSharedPreferenceChanged(SharedPreferences dflt, String key) {
		// Only the name and language keys are handled, and other keys are ignored. The name key
		// must match exactly, while "Language" is matched ignoring case.
		if( key.equals( StepInfoConfig.EnumCFG.NAME.getLabel()) ){ 
			namePreference.setSummary( getResources().getString(R.string.Name_summary) + dflt.getString( key, "moon" ));
		}
		else if( key.equalsIgnoreCase("Language")){ 
			String language = dflt.getString(key, "en");
			Locale locale = LocaleUtil.toLocale(language);
			Locale.setDefault(locale);  

			// A new Configuration carrying only the locale is applied to the resources, so strings
			// loaded afterwards use the new language.
			Configuration config = new Configuration();                   
			config.locale = locale;

			// Set so that code reading StepConfig.language, such as the help page, picks up the
			// new code.
			StepConfig.language = language;

			getBaseContext().getResources().updateConfiguration(config, null);      

			ViewManager vm = ViewManager.getInstance(this);    
			vm.refreshLabels();
		}   
	}

}
