/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here. Only the members the app calls are present.
 */
package com.google.android.gms.ads;

/**
 * Callbacks of an AdView. The stand-in AdView only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public abstract void onAdClosed();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdLeftApplication();

    public abstract void onAdLoaded();

    public abstract void onAdOpened();
}
