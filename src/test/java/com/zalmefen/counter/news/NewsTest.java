/*
 * Drives the news feature from the main screen's news button. RSSReader fetches the feed from the
 * local AppServer, and the service keeps the feed text it last read as a cache that is used when
 * the device is offline. The helpers open the reader from the intent the click recorded, wait for
 * any FetchThread to end, read titles from the list's adapter, and report the active network as
 * disconnected. Each test ends with the server stopped, so a later test never finds it still
 * answering.
 */
package com.zalmefen.counter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.stub.AppServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * News: the main screen's news button opens the feed read from the stand-in server, cached by the
 * service for offline use; an item's description screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest
{
    @After
    public void stopServer()
    {
        // Runs even after a failed assertion, so a running server cannot feed the next test's
        // offline checks.
        AppServer.stop();
    }

    /** Opens the news as the user does and waits for its fetch to end. */
    static RSSReader open(final AppHost host) throws Exception
    {
        host.activity.findViewById(R.id.btnNews).performClick();
        // Under Robolectric the click only records the started intent. The reader is built from
        // that same intent so it gets whatever extras the main screen added.
        final Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        final RSSReader reader = Robolectric.buildActivity(RSSReader.class, intent).setup().get();
        // Joins every live FetchThread for up to 20 s each, then drains the main looper so results
        // posted back from the thread reach the list before the caller reads it.
        for (final Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FetchThread) {
                t.join(20000);
            }
        }
        AppHost.idle();
        return reader;
    }

    static List<String> titles(final RSSReader reader)
    {
        final List<String> titles = new ArrayList<String>();
        final ListAdapter adapter = reader.newsList.getAdapter();
        // A null adapter, as when nothing could be loaded, yields an empty list instead of
        // throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).toString());
        }
        return titles;
    }

    static void goOffline(final Context context)
    {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a disconnected Wi-Fi network the active one, which the offline tests rely on to
        // push the reader onto the cached copy.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void feedIsListedOpensItsLinksAndIsReadFromTheCacheOffline() throws Exception
    {
        AppServer.start();
        final AppHost host = AppHost.start();
        final List<String> expected = Arrays.asList("Ten thousand steps a day", "Setting your step length",
                "Syncing with your account");

        final RSSReader reader = open(host);
        assertEquals(expected, titles(reader));

        // Position 1 is the second title, "Setting your step length". Its link must come out as a
        // VIEW intent.
        reader.newsList.performItemClick(null, 1, 1);
        final Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://feeds.example/wordpress/step-length"), view.getData());

        // offline, the server out of reach: the copy the service cached
        AppServer.stop();
        goOffline(host.activity);
        // The server is stopped before this second open, so the same three titles can only come
        // from the copy cached during the first fetch.
        assertEquals(expected, titles(open(host)));
    }

    @Test
    public void offlineWithoutACachedCopyListsNothing() throws Exception
    {
        AppServer.stop();
        final AppHost host = AppHost.start();
        goOffline(host.activity);

        final RSSReader reader = open(host);
        // With neither a server nor a cache, the reader stays open without an adapter, nothing is
        // written to the cache, and the failure toast is the latest one shown.
        assertNull(reader.newsList.getAdapter());
        assertFalse(reader.isFinishing());
        assertEquals("", host.service.getNewsCache());
        assertEquals(reader.getString(R.string.news_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titlesWithAnEntityOrABracketPastTheCutAreListed() throws Exception
    {
        AppServer.stop();
        final AppHost host = AppHost.start();
        // The cached XML is parsed as is. "&amp;" must come out as "&", and the long second title
        // is cut before "on [winter] walks" with " ..." appended, so the bracket past the cut
        // never reaches the list.
        host.service.setNewsCache("<rss version=\"2.0\"><channel><title>Walking news</title>"
                + "<item><title>Walk &amp; talk</title><link>http://feeds.example/walk</link></item>"
                + "<item><title>Step counts over the holidays, and a word on [winter] walks</title></item>"
                + "</channel></rss>");
        goOffline(host.activity);

        assertEquals(Arrays.asList("Walk & talk", "Step counts over the holidays, and a word ..."), titles(open(host)));
    }

    @Test
    public void descriptionIsShownAndBackCloses()
    {
        final Bundle bundle = new Bundle();
        // The description travels as a Bundle under EXTRA_INTENT. Its HTML tags are dropped for
        // display, which leaves "Walk more".
        bundle.putString("description", "<b>Walk</b> more");
        final ShowDescription screen = Robolectric.buildActivity(ShowDescription.class,
                new Intent().putExtra(Intent.EXTRA_INTENT, bundle)).setup().get();

        assertEquals("Walk more", ((TextView) screen.findViewById(R.id.storybox)).getText().toString());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
