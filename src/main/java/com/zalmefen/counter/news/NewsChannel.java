/*
 * Holds a feed's title, link and the items parsed so far.
 */
package com.zalmefen.counter.news;

import java.util.ArrayList;
import java.util.List;

public class NewsChannel {

    private String title = null;
    private String link = null;
    private int itemCount = 0;
    private List<NewsItem> items = new ArrayList();

    NewsChannel() {
    }

    /**
     * Appends the item and returns the new total, so the first item added returns 1.
     */
    int addItem(NewsItem item) {
        items.add(item);
        itemCount++;
        return itemCount;
    }

    /**
     * Returns the live list; RSSReader displays this same list.
     */
    List<NewsItem> getItems() {
        return items;
    }


    void setTitle(String title) {
        this.title = title;
    }

    void setLink(String link) {
        this.link = link;
    }

}
