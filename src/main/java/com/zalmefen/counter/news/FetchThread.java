/*
 * Background thread that parses the news feed off the UI thread, then dismisses the progress
 * dialog and has the activity fill its list on the UI thread.
 */
package com.zalmefen.counter.news;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.zalmefen.counter.R;

class FetchThread extends Thread {

    final ProgressDialog progressDialog;
    final RSSReader owner;

    FetchThread(RSSReader owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }


    public void run() {

        try {
            // parseFeed returns null when there was no feed text, so getItems throws and the toast
            // path below runs; items keeps its earlier value.
            owner.items = owner.parseFeed().getItems();
        } catch (Exception exp) {
            // no feed, neither fetched nor cached: the user is told
            owner.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(owner, R.string.news_failed, Toast.LENGTH_LONG).show();
                }
            });
        }

        try {
            progressDialog.dismiss();
            // initList is posted after items is assigned, so the list sees the parsed items.
            owner.runOnUiThread(new Runnable() {
                public void run() {
                    owner.initList();
                }
            });

        } catch (Exception e) {
        }

    }
}
