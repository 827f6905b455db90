/*
 * Reacts to player state changes for the streaming video fragment. On the first ready state after
 * markerEnabled is set, it reads the stored media marker for the current root chunk and seeks to
 * it. Every ready state starts the fragment's position ticker on its handler, and the ended state
 * clears the marker, stops the ticker and shows the controls. Each change is logged with a label
 * when a Timber tree is planted.
 */
package app.video.player;
import timber.log.Timber;

import app.databinding.StreamingPlayerBinding;

import app.message2.ChunkId;

import app.transfer.ByteRange;
import app.transfer.MessageManager;
import app.transfer.RangeCache;

import app.wire.OSAdapter;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import io.society.ui.video.exo.SocietyExoPlayerFragment;
import io.society.viewmodels.SocietyExoStreamingViewModel;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.google.android.exoplayer2.Player;

import app.format.FormatUtils;
import text.StringUtils;

public final class PlaybackStateListener implements Player.Listener {

    public final SocietyExoPlayerFragment fragment;
    public final StreamingPlayerBinding binding;

    @Override
    public void onPlaybackStateChanged(int state) {
        String label;
        // As the labels show, 1 to 4 are the player's idle, buffering, ready and ended states; any
        // other value is logged as unknown.
        if (state == 1) {
            label = "ExoPlayer.STATE_IDLE      -";
        } else if (state == 2) {
            label = "ExoPlayer.STATE_BUFFERING -";
        } else if (state == 3) {
            if (fragment.markerEnabled) {
                SocietyExoStreamingViewModel viewModel = fragment.getViewModel();
                OSAdapter client = viewModel.miviVia;
                ChunkId chunkId = viewModel.rootChunk.state;
                client.checkLoggedIn();
                RangeCache markers = MessageManager.mediaMarkers;
                Objects.requireNonNull(markers);
                long seconds;
                try {
                    // The marker table is shared, so the lookup runs under its lock. The unlock in
                    // finally releases the lock even if get throws.
                    markers.lock.lock();
                    ByteRange byteRange = markers.entries.get(chunkId);
                    // A missing entry gives 0, which skips the seek below.
                    seconds = byteRange != null ? byteRange.startOffset : 0L;
                } finally {
                    markers.lock.unlock();
                }
                if (Timber.treeCount() > 0) {
                    Timber.d((Throwable) null, StringUtils.concat("MediaMarker read at ", seconds, " seconds"));
                }
                if (seconds != 0) {
                    // Markers are stored in seconds; seekTo gets milliseconds, e.g. 90 s becomes 90000.
                    fragment.getPlayer().seekTo(TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS));
                }
                // Clearing the flag makes the marker apply once, so later ready states, for
                // example after buffering, do not seek again.
                fragment.markerEnabled = false;
            }
            SocietyExoPlayerFragment fragment2 = fragment;
            // The ticker is posted on every ready state, not only the first one.
            fragment2.handler.post(fragment2.positionTicker);
            label = "ExoPlayer.STATE_READY     - ";
        } else if (state == 4) {
            SocietyExoPlayerFragment fragment3 = fragment;
            fragment3.getViewModel().setMediaMarker(0L);
            SocietyExoPlayerFragment fragment4 = fragment;
            fragment4.handler.removeCallbacks(fragment4.positionTicker);
            StyledPlayerView playerView = binding.playerView;
            playerView.showController();
            label = "ExoPlayer.STATE_ENDED     -";
        } else {
            label = "UNKNOWN_STATE             -";
        }
        if (Timber.treeCount() > 0) {
            Timber.d((Throwable) null, FormatUtils.concat("changed state to ", label));
        }
    }

    public PlaybackStateListener(SocietyExoPlayerFragment fragment, StreamingPlayerBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }
}
