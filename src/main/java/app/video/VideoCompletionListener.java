/*
 * When the media player finishes the clip, marks the player activity as paused with a start
 * pending, then asks it to show its rewind status.
 */
package app.video;

import android.media.MediaPlayer;

import io.society.ui.video.SocietyVideoPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SocietyVideoPlayerActivity activity;

    public VideoCompletionListener(SocietyVideoPlayerActivity societyVideoPlayerActivity) {
        this.activity = societyVideoPlayerActivity;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        SocietyVideoPlayerActivity societyVideoPlayerActivity = this.activity;
        int i = SocietyVideoPlayerActivity.UNSET_STATE;
        Intrinsics.checkNotNullParameter(societyVideoPlayerActivity, "this$0");
        // Both flags are set before showRewindStatus runs, so anything it reads from them already
        // reflects the finished clip.
        societyVideoPlayerActivity.hasPendingStart = true;
        societyVideoPlayerActivity.paused = true;
        societyVideoPlayerActivity.showRewindStatus();
    }
}
