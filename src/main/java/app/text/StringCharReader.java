/*
 * In-memory Reader over a fixed string; every read, skip and reset moves one position index, and
 * close does nothing.
 */
package app.text;

import java.io.Reader;

public final class StringCharReader extends Reader {
    public final String text;

    public StringCharReader(String text) {
        this.text = text;
        this.length = text.length();
    }

    public int position = 0;

    public final int length;

    public int markPosition = 0;

    @Override
    public int read(char[] buf, int off, int len) {
        // The check off + len < 0 catches int overflow, which the other checks would miss.
        if (off < 0 || off > buf.length || len < 0 || off + len > buf.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        } else if (position >= length) {
            return -1;
        } else {
            // Copies at most what remains: with 5 chars left and len 8, 5 are copied and position
            // reaches the end.
            int n = Math.min(length - position, len);
            text.getChars(position, (position + n), buf, off);
            position += n;
            return n;
        }
    }

    @Override
    public int read() {
        return position >= length ? -1 : text.charAt(position++);
    }

    @Override
    public long skip(long ns) {
        if (position >= length) {
            return 0;
        }
        // A negative count moves backwards: at position 3, skip(-5) gives -3 and returns to 0.
        long n = Math.min(length - position, ns);
        n = Math.max(-position, n); // Never move back past the start
        position += (int) n;
        return n;
    }

    @Override
    public boolean ready() {
        return true;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readAheadLimit) {
        markPosition = position;
    }

    @Override
    public void reset() {
        // Without an earlier mark this returns to the start, since markPosition begins at 0.
        position = markPosition;
    }

    @Override
    public void close() {}
}
