package io.society.ui.video.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.keystore.HackTimeUnit;
import app.message2.ContentBuilder;
import app.message2.Envelope;
import app.message2.FileType;
import app.message2.Message;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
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

/** The streaming player (ExoPlayer): a message's video is read from its chunks; its play/pause button plays and pauses it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SocietyExoPlayerActivityTest {

    @Test
    public void aMessagesVideoIsStreamedPlayedAndPaused() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        ConversationId chat = engine.createConversation("clips", null, null, ProductArea.messaging).getId();
        Message content = new Message();
        Envelope video = MessageManager.createRootChunk(null, new ContentBuilder("clip.mp4", FileType.mp4, clip()), null,
                ConversationManager.getConversation(chat), content);
        ChunkRecord message = engine.createMessage(chat, content);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocietyExoPlayerActivity.class)
                .putExtra("io.society.ui.SocietyExoPlayerActivity_VIDEO", message.key.toString())
                .putExtra("io.society.ui.SocietyExoPlayerActivity_VIDEO_CONV", chat.toString())
                .putExtra("io.society.ui.SocietyExoPlayerActivity_RC_CONV", video.toJsonObject().toString(0));
        SocietyExoPlayerActivity screen = Robolectric.buildActivity(SocietyExoPlayerActivity.class, open).setup().get();
        SocietyExoPlayerFragment player = (SocietyExoPlayerFragment) screen.getSupportFragmentManager().getFragments().get(0);
        idleUntil(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);

        View playPause = player.requireView().findViewById(R.id.exo_play_pause);
        playPause.performClick();
        idleUntil(() -> player.getPlayer().isPlaying());
        playPause.performClick();
        idleUntil(() -> !player.getPlayer().isPlaying());
        assertEquals(Player.STATE_READY, player.getPlayer().getPlaybackState());
    }

    /**
     * Two seconds of silence that ExoPlayer's own extractors read (a PCM WAV stream): Robolectric
     * serves no video decoder, so the clip's picture is left out.
     */
    private static byte[] clip() {
        int rate = 8000;
        int length = rate * 2 * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        return wav.array();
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
