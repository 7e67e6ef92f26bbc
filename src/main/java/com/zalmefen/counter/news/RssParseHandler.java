/*
 * SAX handler that builds a NewsChannel from RSS events. startDocument creates the channel and a
 * first NewsItem; startElement picks which field the following text belongs to; characters writes
 * the text into currentItem; endElement clears that target and adds each finished item to the
 * channel. The encoded body is collected separately in contentBuffer and replaces the description
 * when its element closes.
 */
package com.zalmefen.counter.news;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RssParseHandler extends DefaultHandler {

    NewsChannel channel;
    NewsItem currentItem;
    /**
     * Text of the current element so far; cleared at each start tag and appended by characters.
     */
    String currentText = "";
    boolean parsing = false;
    /**
     * Values for currentTag, naming the currentItem field that text goes to; 0 means none.
     */
    final int titleTag = 1, linkTag = 2, descriptionTag = 3, categoryTag = 4, pubDateTag = 5,
            contentTag = 6;
    int depth = 0;
    int currentTag = 0;

    RssParseHandler() {
    }

    NewsChannel getChannel() {
        return channel;
    }

    /**
     * inEncoded is true from an encoded start tag to its end, while contentBuffer collects the
     * text.
     */
    boolean inEncoded = false;
    boolean contentDone = false;
    StringBuilder contentBuffer;

    /* When found characters , run the method */
    @Override
    public void characters(char[] ch, int start, int len) {
        if (inEncoded && !contentDone) {
            // Unlike currentText, the buffer is not cleared by start tags inside the element.
            contentBuffer.append(new String(ch, start, len));

        }
        String s = new String(ch, start, len);
        Log.i("RSSReader", "characters[" + s + "]");
        // an element's text may come in several pieces, e.g. around an entity
        currentText += s;
        // Each chunk re-sets the field to all text gathered so far. Example: "A &amp; B" arriving
        // as "A ", "&", " B" leaves the title as "A & B".
        switch (currentTag) {
            case titleTag:
                currentItem.setTitle(currentText);
                break;
            case categoryTag:
                currentItem.setCategory(currentText);
                break;
            case descriptionTag:
                currentItem.setDescription(currentText);
                break;
            case contentTag:
                currentItem.setDescription(currentText);
                break;
            case linkTag:
                currentItem.setLink(currentText);
                break;
            case pubDateTag:
                currentItem.setPubDate(currentText);
                break;
            default:
                break;
        }
    }

    /** Gets be called on opening tags like:
     * <tag> Can provide attribute(s), when xml was formed correctly.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes atts) {
        // title/ description/image OR item
        depth++;
        currentText = "";
        if (localName.equals("channel")) {
            currentTag = 0;
        } else {
            // The channel takes the title and link currentItem holds now; before the first item,
            // that is the startDocument placeholder, which received the channel's own title and
            // link text.
            if (localName.equals("image")) {
                channel.setTitle(currentItem.getTitle());
                channel.setLink(currentItem.getLink());
            }
            if (localName.equals("item")) {
                // A fresh item; its child elements fill it until its end tag adds it to the
                // channel.
                currentItem = new NewsItem();
            } else if (localName.equals("title")) {
                currentTag = titleTag;
            } else if (localName.equals("description")) {
                currentTag = descriptionTag;
            } else if (localName.equals("link")) {
                currentTag = linkTag;
            } else if (localName.equals("category")) {
                currentTag = categoryTag;
            } else if (localName.equals("pubDate")) {
                currentTag = pubDateTag;
            } else if (localName.equals("encoded")) {
                currentTag = contentTag;

                inEncoded = true;
                contentDone = false;
                contentBuffer = new StringBuilder();
            } else {
                currentTag = 0;
            }
        }
    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        depth--;
        // the element's text has ended
        currentTag = 0;
        if ((localName.equalsIgnoreCase("content:encoded") || localName.equalsIgnoreCase("encoded")) && !contentDone) {
            // The buffered body replaces any text set from a description element.
            currentItem.setDescription(contentBuffer.toString());
            inEncoded = false;
        }

        // Items are added only on their closing tag, so an item cut off by a parse error is left
        // out.
        if (localName.equals("item")) {
            channel.addItem(currentItem);
        }
    }

    public void startDocument() {
        channel = new NewsChannel();
        // The placeholder lets characters store channel-level text before any item starts, so
        // currentItem is never null during parsing.
        currentItem = new NewsItem();

    }

    public void endDocument() {
    }
}
