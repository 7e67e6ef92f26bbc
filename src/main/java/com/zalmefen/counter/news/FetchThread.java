package com.zalmefen.counter.news;

import android.app.ProgressDialog;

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
            owner.runOnUiThread(new Runnable() {
                public void run() {
                    owner.initList();
                }
            });

        } catch (Exception e) {
        }

    }
}
