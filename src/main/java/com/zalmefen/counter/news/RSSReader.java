/*
 * Lists news headlines from an RSS feed and opens a tapped item's link. onCreate shows an empty
 * list and a progress dialog, then starts a FetchThread that calls parseFeed. parseFeed takes text
 * from loadFeedText, which downloads when it can and otherwise falls back to the copy kept in the
 * static newsCache, and runs it through RssParseHandler over an RssInputStream. The thread stores
 * the items and calls initList on the UI thread, which binds them to the list.
 */
package com.zalmefen.counter.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.service.StepLogger;
import com.zalmefen.service.StepServiceApi;
import com.zalmefen.service.upload.NetworkUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RSSReader extends Activity implements AdapterView.OnItemClickListener {

    // The rss feed
    //This is only used for non Chinese
    public final String FeedURL =
            "http://feeds.example/wordpress/rss.xml";

    // feed used for Chinese locales
    public final String FallbackFeedURL =
            "http://feeds.example/wordpress/rss.xml";

    public final String LogTag = "RSSReader";

    private final List<NewsItem> itemBuffer = new ArrayList();
    /**
     * Shared by all instances; setCache must supply it before a feed is loaded, since loadFeedText
     * reads and writes the cached text through it.
     */
    static StepServiceApi newsCache;
    /**
     * Set by FetchThread from the parsed channel; null until then. onItemClick indexes it by list
     * position.
     */
    List<NewsItem> items;
    ListView newsList;

    /**
     * On the first call from onCreate, items is still null, so only the click listener is set;
     * FetchThread calls this again once items is filled.
     */
    void initList() {
        if (items != null)
            newsList.setAdapter(new ArrayAdapter<NewsItem>(this, android.R.layout.simple_list_item_1, items));
        newsList.setOnItemClickListener(this);
    }

    /**
     * set the news cache
     *
     * @param cache
     */
    public static void setCache(StepServiceApi cache) {
        newsCache = cache;
    }

    private String loadFeedText() {
        URL u = null;
        String xml = "";
        try {
            // If reading the cache fails, xml stays empty, which counts as no cached copy and
            // forces a download attempt.
            xml = newsCache.getNewsCache();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        boolean hasConnection = NetworkUtil.hasConnection(this);
        boolean hasCachedCopy = (xml.trim().length() > 0);
        // Downloads whenever online, and also when offline with no cache, since nothing else could
        // be shown; only offline with a cached copy is the cache returned unchanged.
        boolean shouldFetch = (hasConnection || !hasCachedCopy);

        if (shouldFetch) {
            InputStream is = null;
            try {
                u = new URL(FeedURL);

                // Locales whose language code begins with "zh" use FallbackFeedURL.
                String lang = Locale.getDefault().getLanguage();
                if (lang.startsWith("zh")) {
                    u = new URL(FallbackFeedURL);
                }

                is = u.openStream();

                // Bytes are gathered 512 at a time into a growable list, then copied into one
                // array; a read error midway keeps what was read, and that partial text is still
                // decoded and cached.
                List<Byte> b = new ArrayList();
                try {
                    byte[] bb = new byte[512];
                    int n;
                    while ((n = is.read(bb)) > 0) {
                        for (int i = 0; i < n; i++) {
                            b.add(bb[i]);
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                byte[] bb = new byte[b.size()];
                for (int i = 0; i < bb.length; i++) {
                    bb[i] = b.get(i);
                }

                // Decodes with the platform default charset.
                xml = new String(bb);

                // cache the feed text
                newsCache.setNewsCache(xml);

            } catch (Exception e) {
                // A failure before xml is reassigned leaves the cached text to be returned.
                StepLogger.error("getNews", e);
            }

        }
        return xml;
    }


    /**
     * Returns the handler's channel, or null when the text was empty and no parse began, since the
     * channel is created only in startDocument. A parse that fails partway keeps the items added
     * before the error.
     */
    final NewsChannel parseFeed() {
        NewsChannel channel = null;
        try {

            RssParseHandler handler = new RssParseHandler();
            String xml = loadFeedText();
            if (xml != null && xml.length() > 0) {
                // Re-encodes with the same default charset used to decode the download.
                byte[] bb = xml.getBytes();

                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // RssParseHandler matches localName, which only a namespace-aware parser fills
                    factory.setNamespaceAware(true);
                    // creates a new SAX parser
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    try {
                        // These standard SAX features stop the parser from loading external
                        // general and parameter entities named in the feed.
                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // the parser does not support these features
                    }
                    xmlReader.setContentHandler(handler);
                    InputStream ins = new RssInputStream(this, bb);
                    xmlReader.parse(new InputSource(ins));
                } catch (Exception e2) {
                    StepLogger.error("rssReader", e2);
                }

            }
            channel = handler.getChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // view it
        setContentView(R.layout.stat);

        // custom title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);

        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleView != null)
            titleView.setText(R.string.title_news);

        // The message layout holds the NewsItemList looked up next.
        setContentView(R.layout.message);

        newsList = (ListView) findViewById(R.id.NewsItemList);

        initList();

        try {
            // The indeterminate dialog shows a spinner at once; FetchThread dismisses it when
            // done.
            ProgressDialog progressDialog = ProgressDialog.show(this,
                    getString(R.string.dlg_loading), getString(R.string.dlg_connecting_server),
                    true);

            FetchThread fetchThread = new FetchThread(this, progressDialog);

            fetchThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onItemClick(AdapterView arg0, View view, int position, long id) {
        // Position indexes items directly, because the adapter was built from that same list.
        NewsItem item = items.get(position);
        if (item != null) {
            // ACTION_VIEW with the link's URI lets the system choose an app to open it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
            startActivity(intent);
        }

    }

}
