/*
 * Shows a screen with a custom title bar and a banner ad. onCreate requests the custom-title
 * feature, inflates the layout and sets the title layout. It then initializes the Mobile Ads SDK
 * with the app ID, loads a default ad request into the banner view, and attaches a listener that
 * prints each ad lifecycle event to standard output.
 */
package com.zalmefen.counter.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalmefen.counter.R;

public class AdvActivity extends Activity
{

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the framework rejects
        // feature requests once content is added. setFeatureInt for the custom title works only
        // after that feature was requested.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.adv);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // The adv layout must contain adViewA, or findViewById returns null and loadAd below
        // throws.
        AdView av = (AdView)findViewById(R.id.adViewA);

       // Step 1 - Create a AdRequest to build a banner ad. use the AdRequest.Builder class.
        AdRequest ar = new AdRequest.Builder().build();

        // Step 2 - Use the AdView.loadAD() method to load the ad.
        av.loadAd(ar);


        av.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                System.out.print("onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.print("onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                System.out.print("onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                System.out.print("onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                System.out.print("onAdOpened");
            }
        });

    }
}
