/*
 * Callbacks a video player screen receives as playback is prepared, started or completed, or
 * seeks.
 */
package app.video;

public interface VideoPlayerView {

    void onVideoPrepared();

    void onVideoStarted();

    void onVideoCompleted();

    void onSeekTo(Integer num, Integer num2);
}
