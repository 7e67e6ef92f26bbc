/*
 * Holder for one feed entry's fields, filled by RssParseHandler; toString supplies the text of
 * each news list row.
 */
package com.zalmefen.counter.news;

public class NewsItem {

    private String title = null;
    private String description = null;
    private String link = null;
    private String category = null;
    private String pubDate = null;

    NewsItem() {
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }


    String getLink() {
        return link;
    }

    void setDescription(String description) {
        this.description = description;
    }

    String getPubDate() {
        return pubDate;
    }

    void setLink(String link) {
        this.link = link;
    }

    void setCategory(String category) {
        this.category = category;
    }

    void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * ArrayAdapter shows this string per row. Example: "[News] Hello" has ']' at index 5, so x is
     * 6 and the row shows " Hello"; a 50-character title with ']' at 3 shows characters 4 to 41
     * plus "...".
     */
    public String toString() {
        int x = 0;
        // a "[...]" prefix is left out; a bracket past the cut is part of the title
        if (title.indexOf("]") >= 0 && title.indexOf("]") < 42) {
            x = title.indexOf("]") + 1;

        }
        if (title.length() > 42) {
            return title.substring(x, 42) + "...";
        } else {
            return title.substring(x);
        }
    }

}
