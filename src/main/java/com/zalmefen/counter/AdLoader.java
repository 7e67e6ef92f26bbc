/*
 * Loads an ad into the given AdView each time run is called, and each call builds a fresh default
 * AdRequest.
 */
package com.zalmefen.counter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Requests an ad for the main screen's banner.
 */
class AdLoader implements Runnable
{
    final IStepActivity activity;

    final AdView adView;

    AdLoader(final IStepActivity activity, final AdView adView)
    {
        this.activity = activity;
        this.adView = adView;
    }

    public void run()
    {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
