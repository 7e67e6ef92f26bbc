/*
 * Click listener that closes its ShowDescription screen by calling finish on it.
 */
package com.zalmefen.counter.news;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final ShowDescription activity;

    BackButtonListener(ShowDescription activity) {
        this.activity = activity;
    }


    public void onClick(View v) {

        activity.finish();
    }

}
