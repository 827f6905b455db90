/*
 * Wraps another ExoPlayer DataSource, forwarding every call to it while adding up the byte counts
 * its reads return. open records the requested URI, then replaces it and the response headers with
 * what the upstream reports once opened.
 */
package streaming;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CountingDataSource implements DataSource {

    /**
     * Running total over all reads; open does not reset it, so it spans every opened spec.
     */
    public long bytesRead;

    public final DataSource upstream;

    public Uri uri = Uri.EMPTY;

    public Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public CountingDataSource(DataSource dataSource) {
        Objects.requireNonNull(dataSource);
        this.upstream = dataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        Objects.requireNonNull(transferListener);
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        this.upstream.close();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.uri = dataSpec.uri;
        // Headers are cleared before opening, so a failed open leaves none from an earlier spec.
        this.responseHeaders = Collections.emptyMap();
        long open = this.upstream.open(dataSpec);
        // requireNonNull throws NullPointerException if the upstream reports a null URI after
        // opening.
        Uri uri = (Uri) Objects.requireNonNull(getUri());
        this.uri = uri;
        this.responseHeaders = getResponseHeaders();
        return open;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.upstream.read(buffer, offset, length);
        // -1 marks end of input and is not added to the total.
        if (read != -1) {
            this.bytesRead += read;
        }
        return read;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }
}
