package com.zalmefen.counter.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import com.zalmefen.counter.R;

/**
 * Closes the help screen's progress dialog once its page has loaded, or after MAX_WAIT ms at the
 * latest.
 */
class LoadingDialogThread extends Thread {

	/** How often the page's load progress is checked, ms. */
	private static final long POLL_INTERVAL = 200;

	/** Longest time the dialog stays up, ms. */
	private static final long MAX_WAIT = 5000;

	final Activity activity;
	final ProgressDialog dialog;
	final WebView webView;

	/**
	 * Written on the UI thread, since WebView may only be read there.
	 */
	volatile int progress = 0;

	private final Runnable progressReader = new Runnable() {
		public void run() {
			progress = webView.getProgress();
		}
	};

	LoadingDialogThread(Activity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		this.webView = (WebView) activity.findViewById(R.id.helpView);
	}

	@Override
	public void run() {
		long waited = 0;
		try {
			while (progress < 100 && waited < MAX_WAIT) {
				sleep(POLL_INTERVAL);
				waited += POLL_INTERVAL;
				activity.runOnUiThread(progressReader);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// dismiss may be called from any thread; it hands itself to the dialog's thread.
		dialog.dismiss();
	}
}
