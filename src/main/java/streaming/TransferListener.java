/*
 * Declares four callbacks for a data transfer, each given the DataSource and DataSpec; byte counts
 * arrive through onBytesTransferred along with a loading flag.
 */
package streaming;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public interface TransferListener {
    void onBytesTransferred(DataSource dataSource, DataSpec dataSpec, boolean isLoading, int bytesTransferred);

    void onTransferEnd(DataSource dataSource, DataSpec dataSpec, boolean isLoading);

    void onTransferInitialized(DataSource dataSource, DataSpec dataSpec, boolean isDerivedFromRedirectUri);

    void onTransferStart(DataSource dataSource, DataSpec dataSpec, boolean isDerivedFromRedirectUri);
}
