/*
 * Receives the dialog's text, puts it into the record form's weight field and recomputes the BMI
 * summary from it; the request code is ignored.
 */
package com.zalmefen.counter.tools.bmi;

class WeightInputListener implements com.zalmefen.counter.ui.InputListener {

	final WeightClickListener weightListener;

	WeightInputListener(WeightClickListener weightListener) {
		this.weightListener = weightListener;
	}

	@Override
	public void onInput(String inputString, int requestCode) {
		weightListener.activity.weightView.setText(inputString);
		// Non-numeric input is caught inside updateBmiSummary.
		weightListener.activity.updateBmiSummary();
	}

}
