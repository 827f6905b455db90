package io.society.ui.video.exo;

import static io.society.ui.video.VideoMessages.conversation;
import static io.society.ui.video.VideoMessages.idleUntil;
import static io.society.ui.video.VideoMessages.streamedVideo;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;

import app.messaging.ConversationId;
import app.transfer.ChunkRecord;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The streaming player (ExoPlayer): a message's video is read from its chunks; its play/pause button plays and pauses it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SocietyExoPlayerActivityTest {

    @Test
    public void aMessagesVideoIsStreamedPlayedAndPaused() throws Exception {
        ConversationId chat = conversation("clips");
        ChunkRecord message = streamedVideo(chat);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocietyExoPlayerActivity.class)
                .putExtra("io.society.ui.SocietyExoPlayerActivity_VIDEO", message.key.toString())
                .putExtra("io.society.ui.SocietyExoPlayerActivity_VIDEO_CONV", chat.toString())
                .putExtra("io.society.ui.SocietyExoPlayerActivity_RC_CONV",
                        message.descriptor.getPartsByType("13").get(0).getRootChunk().toJsonObject().toString(0));
        SocietyExoPlayerActivity screen = Robolectric.buildActivity(SocietyExoPlayerActivity.class, open).setup().get();
        playsAndPauses((SocietyExoPlayerFragment) screen.getSupportFragmentManager().getFragments().get(0));
    }

    private static void playsAndPauses(SocietyExoPlayerFragment player) {
        idleUntil(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        View playPause = player.requireView().findViewById(R.id.exo_play_pause);
        playPause.performClick();
        idleUntil(() -> player.getPlayer().isPlaying());
        playPause.performClick();
        idleUntil(() -> !player.getPlayer().isPlaying());
        assertEquals(Player.STATE_READY, player.getPlayer().getPlaybackState());
    }
}
