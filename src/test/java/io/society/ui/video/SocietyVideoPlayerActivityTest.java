package io.society.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import java.util.function.BooleanSupplier;

import app.keystore.HackTimeUnit;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The video of a message in the chat's player (MediaPlayer): taps pause and play it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SocietyVideoPlayerActivityTest {

    @Test
    public void aMessagesVideoPlaysAndTapsPauseAndPlayIt() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        ConversationId chat = engine.createConversation("clips", null, null, ProductArea.messaging).getId();
        BodyPart video = new BodyPart(new byte[4096]);
        video.type = "10";
        ChunkRecord message = engine.createMessage(chat, new Message(video));
        // The device's decoder: whatever the message holds plays for ten seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocietyVideoPlayerActivity.class)
                .putExtra("io.society.ui.SocietyVideoPlayerActivity_VIDEO", message.key.toString());
        SocietyVideoPlayerActivity player = Robolectric.buildActivity(SocietyVideoPlayerActivity.class, open).setup().get();
        // The surface comes up, as the device's window gives it.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.videoSurface)).getHolder());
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
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        ConversationId chat = engine.createConversation("gone", null, null, ProductArea.messaging).getId();
        BodyPart video = new BodyPart(new byte[4096]);
        video.type = "10";
        ChunkRecord message = engine.createMessage(chat, new Message(video));
        MessageManager.deleteMessage(message.key);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocietyVideoPlayerActivity.class)
                .putExtra("io.society.ui.SocietyVideoPlayerActivity_VIDEO", message.key.toString());
        SocietyVideoPlayerActivity player = Robolectric.buildActivity(SocietyVideoPlayerActivity.class, open).setup().get();
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.videoSurface)).getHolder());
        idleUntil(player::isFinishing);
    }

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
