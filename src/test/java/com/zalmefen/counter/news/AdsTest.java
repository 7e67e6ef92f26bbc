/*
 * Checks both ad paths against Robolectric's main looper, and each ends in a failed load because
 * no ad is served. The banner test puts its own listener on the main layout's AdView and advances
 * simulated time. The ad screen test captures standard output and looks for the failure callback's
 * name in what was printed.
 */
package com.zalmefen.counter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads through the stand-in, which never has an ad: the main screen's banner and the ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    @Test
    public void mainScreenBannerIsAskedFiveSecondsAfterStart() throws Exception
    {
        final AppHost host = AppHost.start();
        // Collects the error codes passed to onAdFailedToLoad, so both the timing and the kind of
        // failure can be checked.
        final List<Integer> failures = new ArrayList<Integer>();
        ((AdView) host.activity.findViewById(R.id.adView)).setAdListener(new AdListener() {
            public void onAdClosed() { }
            public void onAdFailedToLoad(final int errorCode) { failures.add(errorCode); }
            public void onAdLeftApplication() { }
            public void onAdLoaded() { }
            public void onAdOpened() { }
        });

        // 4900 ms of simulated time stays just short of the 5 s delay, so no request has failed
        // yet. The next 200 ms crosses it at 5100 ms in total, and exactly one no-fill failure
        // must then be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, failures.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, failures.size());
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, (int) failures.get(0));
    }

    @Test
    public void adScreenAsksForAnAdAndHearsThereIsNone()
    {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once. The finally block puts the real
        // stream back even when setup throws, so later tests keep their output.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildActivity(AdvActivity.class).setup();
            AppHost.idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("onAdFailedToLoad"));
    }
}
