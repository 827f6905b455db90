package io.society.ui.video;

import static io.society.ui.conversation.IdleKt.idleUntil;
import static io.society.ui.video.VideoMessages.conversation;
import static io.society.ui.video.VideoMessages.inlineVideo;
import static io.society.ui.video.VideoMessages.playerOn;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The video of a message in the chat's player (MediaPlayer): taps pause and play it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SocietyVideoPlayerActivityTest {

    @Test
    public void aMessagesVideoPlaysAndTapsPauseAndPlayIt() throws Exception {
        SocietyVideoPlayerActivity player = playerOn(inlineVideo(conversation("clips")));
        idleUntil(() -> player.mediaPlayer.isPlaying());

        View screen = player.findViewById(R.id.videoBackground);
        screen.performClick();
        idleUntil(() -> !player.mediaPlayer.isPlaying());
        screen.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivPlayBackStatusScreen).getVisibility());
    }

    // A message deleted before its video is opened (as the engine forgets it when its sender deletes
    // it): the player says it cannot load the video and closes.
    @Test
    public void aDeletedMessagesVideoClosesThePlayer() throws Exception {
        ChunkRecord message = inlineVideo(conversation("gone"));
        MessageManager.deleteMessage(message.key);

        SocietyVideoPlayerActivity player = playerOn(message);
        idleUntil(player::isFinishing);
    }
}
