/*
 * On a click, hands the bound service to the news reader as its cache, then opens the reader for a
 * result.
 */
package com.zalmefen.counter;

import android.content.Intent;
import android.view.View;

import com.zalmefen.counter.news.RSSReader;
import com.zalmefen.data.MessageType;

/**
 * Opens the news feed; the service keeps the feed's cached copy.
 */
class NewsClickListener implements View.OnClickListener
{
    final IStepActivity activity;

    NewsClickListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(final View v)
    {
        // Set before the reader starts, so the cache is in place when it opens. activity.service
        // is null while unbound, and that null is passed on.
        RSSReader.setCache(activity.service);

        activity.startActivityForResult(new Intent(activity, RSSReader.class), MessageType.MSG_SHOW_NEWS.getCode());
    }
}
