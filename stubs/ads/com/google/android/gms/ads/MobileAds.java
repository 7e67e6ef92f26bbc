/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here. Only the members the app calls are present.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK entry point. The stand-in has no service to contact, so initialising only keeps the
 * application id.
 */
public class MobileAds {

    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
