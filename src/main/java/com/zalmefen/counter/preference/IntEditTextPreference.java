package com.zalmefen.counter.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * A text field preference that stores its value as an int, the type StepInfoConfig.initClient
 * reads and initDefault writes. The xml's defaultValue is the number as text.
 */
public class IntEditTextPreference extends EditTextPreference {

	public IntEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only called when a value is stored, so the fallback is never used.
	 */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return String.valueOf(getPersistedInt(0));
	}

	/**
	 * A field left empty (or not a number) keeps the stored value, shown and stored.
	 */
	@Override
	public void setText(String text) {
		try {
			Integer.parseInt(text);
		} catch (NumberFormatException e) {
			text = getPersistedString(null);
		}
		super.setText(text);
	}

	/**
	 * A text that is not a number stores nothing; the stored int stays.
	 */
	@Override
	protected boolean persistString(String value) {
		try {
			return persistInt(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
