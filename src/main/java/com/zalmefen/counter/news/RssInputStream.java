/*
 * Read-only InputStream over an in-memory byte array, with pos marking the next byte; the feed
 * parser reads the feed text through it.
 */
package com.zalmefen.counter.news;

import java.io.InputStream;

class RssInputStream extends InputStream {

    int pos = 0;
    final RSSReader owner;
    final byte[] data;

    RssInputStream(RSSReader owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    /**
     * Rewinds to the start, since mark records nothing.
     */
    public synchronized void reset() {
        pos = 0;
    }

    public void mark(int x) {

    }

    public void close() {
    }

    public int available() {
        return data.length - pos;
    }

    public int read() {
        int x = -1;
        if (pos < data.length) {
            // Masking with 0xFF returns the byte as 0 to 255, leaving -1 to mean end of data.
            x = data[pos++] & 0xFF;
        }
        return x;
    }


    public long skip(long n) {
        // not past the end; returns the bytes skipped
        n = Math.max(0, Math.min(n, data.length - pos));
        pos += (int) n;
        return n;
    }

    public boolean markSupported() {
        return false;
    }

    /**
     * Copies as many bytes as fit, up to what remains. Example: with 1000 bytes, pos 900 and a
     * 512-byte buffer, it copies and returns 100; the next call returns -1.
     */
    public int read(byte b[]) {
        int n = b.length;
        if (pos + n >= data.length) {
            n = data.length - pos;

        }
        if (n == 0) {
            return -1;
        } else {
            System.arraycopy(data, pos, b, 0, n);
            pos += n;
            return n;
        }

    }

    /**
     * Same as above, but fills b from off, capped at len.
     */
    public int read(byte b[], int off, int len) {
        int n = len;
        if (pos + n >= data.length) {
            n = data.length - pos;

        }
        if (n == 0) {
            return -1;
        } else {
            System.arraycopy(data, pos, b, off, n);
            pos += n;
            return n;
        }
    }


}
