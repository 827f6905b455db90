package io.society.ui.video;

import static io.society.ui.conversation.IdleKt.idleUntil;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.connections.ConversationListAdapter;
import app.keystore.HackTimeUnit;
import app.message2.BodyPart;
import app.message2.ContentBuilder;
import app.message2.FileType;
import app.message2.Message;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import io.society.R;
import io.society.ui.MainActivity;
import io.society.ui.conversation.ChatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The players' tests: a logged-in user's conversation with a video message, the players' screens opened on it. */
public final class VideoMessages {

    /** A new conversation of the logged-in user. */
    public static ConversationId conversation(String title) {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        return engine.createConversation(title, null, null, ProductArea.messaging).getId();
    }

    /** A message holding its video inline (part "10"), as the MediaPlayer screen reads it. */
    public static ChunkRecord inlineVideo(ConversationId chat) {
        BodyPart video = new BodyPart(new byte[4096]);
        video.type = "10";
        return OSAdapter.getInstance().createMessage(chat, new Message(video));
    }

    /**
     * A message whose video is a file of its own (a root chunk, mp4), as the chat sends one: two
     * seconds of silence that ExoPlayer's own extractors read (a PCM WAV stream), since Robolectric
     * serves no video decoder.
     */
    public static ChunkRecord streamedVideo(ConversationId chat) {
        int rate = 8000;
        int length = rate * 2 * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        Message content = new Message();
        MessageManager.createRootChunk(null, new ContentBuilder("clip.mp4", FileType.mp4, wav.array()), null,
                ConversationManager.getConversation(chat), content);
        return OSAdapter.getInstance().createMessage(chat, content);
    }

    /** The MediaPlayer screen on the message's video, its surface up as the device's window gives it. */
    public static SocietyVideoPlayerActivity playerOn(ChunkRecord message) {
        // The device's decoder: whatever the message holds plays for ten seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocietyVideoPlayerActivity.class)
                .putExtra("io.society.ui.SocietyVideoPlayerActivity_VIDEO", message.key.toString());
        SocietyVideoPlayerActivity player = Robolectric.buildActivity(SocietyVideoPlayerActivity.class, open).setup().get();
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.videoSurface)).getHolder());
        return player;
    }

    /** The chat screen, as a tap on the conversation's row in the main screen's list opens it. */
    public static ChatActivity chatOpenedFromTheList(ConversationId id) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        RecyclerView list = main.findViewById(R.id.listConversations);
        int[] row = {-1};
        idleUntil(() -> {
            ConversationListAdapter adapter = (ConversationListAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.items.size(); i++) {
                if (adapter.items.get(i).conversationId.equals(id)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        laidOut(list).findViewHolderForAdapterPosition(row[0]).itemView.performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
