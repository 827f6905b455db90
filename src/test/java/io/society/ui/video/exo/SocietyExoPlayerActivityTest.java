package io.society.ui.video.exo;

import static io.society.ui.conversation.IdleKt.idleUntil;
import static io.society.ui.video.VideoMessages.chatOpenedFromTheList;
import static io.society.ui.video.VideoMessages.conversation;
import static io.society.ui.video.VideoMessages.laidOut;
import static io.society.ui.video.VideoMessages.streamedVideo;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import app.messaging.ConversationId;
import app.transfer.ChunkRecord;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.common.MediaFragment;
import io.society.ui.conversation.ChatActivity;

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

    // In a chat, the user taps a message's video: the chat's media viewer opens on it with the same
    // player, which plays and pauses it.
    @Test
    public void aVideoTappedInTheChatPlaysInTheMediaViewer() throws Exception {
        ConversationId id = conversation("holiday clips");
        streamedVideo(id);
        ChatActivity chat = chatOpenedFromTheList(id);

        RecyclerView messages = chat.findViewById(R.id.listConversation);
        View[] video = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < laidOut(messages).getChildCount(); i++) {
                RecyclerView media = messages.getChildAt(i).findViewById(R.id.list_message_media);
                if (media != null && laidOut(media).getChildCount() == 1) {
                    video[0] = media.getChildAt(0);
                }
            }
            return video[0] != null;
        });
        video[0].performClick();

        NavHostFragment host = (NavHostFragment) chat.getSupportFragmentManager().findFragmentById(R.id.chatContent);
        Fragment[] player = new Fragment[1];
        idleUntil(() -> {
            Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player[0] = shown instanceof MediaFragment && !shown.getChildFragmentManager().getFragments().isEmpty()
                    ? shown.getChildFragmentManager().getFragments().get(0) : null;
            return player[0] instanceof SocietyExoPlayerFragment;
        });
        playsAndPauses((SocietyExoPlayerFragment) player[0]);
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
