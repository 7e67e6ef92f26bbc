package com.zalmefen.counter.ui;

/**
 * Receives the text confirmed in an InputDialog.
 */
public interface InputListener {

	/**
	 * @param value the text as entered, unchecked
	 * @param requestCode the code the dialog was opened with
	 */
	void onInput(String value, int requestCode);
}
