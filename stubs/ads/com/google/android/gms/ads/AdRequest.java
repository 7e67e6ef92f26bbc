/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here. Only the members the app calls are present.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries no targeting, as the app sets none.
 */
public class AdRequest {

    /** The error code AdView reports: the request went through but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
