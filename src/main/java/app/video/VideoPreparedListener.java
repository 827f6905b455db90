/*
 * Once the media player has prepared the clip, tells the player activity to start playback,
 * logging a START entry first.
 */
package app.video;

import android.media.MediaPlayer;

import logging.Logger2;

import io.society.ui.video.SocietyVideoPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SocietyVideoPlayerActivity activity;

    public VideoPreparedListener(SocietyVideoPlayerActivity societyVideoPlayerActivity) {
        this.activity = societyVideoPlayerActivity;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        SocietyVideoPlayerActivity societyVideoPlayerActivity = this.activity;
        int i = SocietyVideoPlayerActivity.UNSET_STATE;
        Intrinsics.checkNotNullParameter(societyVideoPlayerActivity, "this$0");
        // The entry is written only when Logger2.count() is positive; playback starts either way.
        if (Logger2.count() > 0) {
            Logger2.log((Throwable) null, "START");
        }
        societyVideoPlayerActivity.startPlayback();
    }
}
