package com.zalmefen.counter.news;

import android.app.ProgressDialog;
import android.os.Bundle;

class FetchThread extends Thread {

    final ProgressDialog progressDialog;
    final RSSReader owner;

    FetchThread(RSSReader owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }


    public void run() {

        try {
            owner.items = owner.parseFeed().getItems();
        } catch (Exception exp) {
        }

        try {
            progressDialog.dismiss();
            Bundle b = new Bundle();
            b.putInt("type", 1000);

        } catch (Exception e) {
        }

    }
}
