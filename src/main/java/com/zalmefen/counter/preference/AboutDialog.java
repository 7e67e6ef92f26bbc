/*
 * Shows a dialog with the legal text and an HTML info string taken from resources, and turns
 * e-mail addresses, phone numbers, web links and map addresses in the info text into white links.
 * The constructor stores its context in a static field shared by every instance, and onCreate
 * reads both strings through it.
 */
package com.zalmefen.counter.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalmefen.counter.R;

public class AboutDialog extends Dialog {

    private static Context context = null;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void onCreate(Bundle b) {
        this.setContentView(R.layout.about);

        TextView legalText = (TextView) findViewById(R.id.legal_text);
        legalText.setText(context.getString(R.string.Legal));

        TextView infoText = (TextView) findViewById(R.id.info_text);
        String extra = context.getString(R.string.versionandinfo);
        infoText.setText(Html.fromHtml(extra));

        infoText.setLinkTextColor(Color.WHITE);
        Linkify.addLinks(infoText, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
    }
}
