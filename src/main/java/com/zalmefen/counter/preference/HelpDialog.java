/*
 * Activity that shows a help page, chosen by the language code in StepConfig.language, in a
 * WebView with JavaScript turned off. While the page loads, it shows an indeterminate progress
 * dialog and hands that dialog to a LoadingDialogThread.
 */
package com.zalmefen.counter.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.service.process.StepConfig;

public class HelpDialog extends Activity {

    public void onCreate(Bundle b) {
        super.onCreate(b);
        this.setContentView(R.layout.help);

        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleView != null) {
            titleView.setText(this.getString(R.string.cfgHelp));
        }

        WebView webView = (WebView) this.findViewById(R.id.helpView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);

        Button loading = (Button) this.findViewById(R.id.loadingText);
        loading.setText("");

        // The page name includes the current language code, so changing the language in the basic
        // preferences selects a different help page.
        webView.loadUrl("http://www.app-support.example/help_" + StepConfig.language + ".html");

        // If creating the progress dialog or starting the thread fails, the exception is only
        // printed, and the page load started above carries on.
        try {
            ProgressDialog dialog = ProgressDialog.show(this, this.getString(R.string.dlg_loading), this.getString(R.string.dlg_connecting_server), true);
            new LoadingDialogThread(this, dialog).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
