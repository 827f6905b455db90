package io.society.ui.conversation;

import static io.society.Screens.idle;
import static io.society.ui.conversation.IdleKt.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

import app.connections.ConversationListAdapter;
import app.keystore.HackTimeUnit;
import app.message2.Envelope;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.conversation.normal.ChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The chat's image picker: an image picked from the gallery goes out with the message. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPickersTest {

    // The user adds media, selects an image in the gallery and crops it: the image waits in the
    // chat and goes out with the sent message.
    @Test
    public void aPickedAndCroppedImageIsSentWithTheMessage() throws Exception {
        ConversationId id = conversation("Holiday");
        ChatActivity chat = openFromTheList(id);
        ChatFragment fragment = chatFragment(chat);
        addMedia(chat, R.string.select_image);
        assertEquals(Intent.ACTION_CHOOSER, Screens.pickAndCrop(chat).getAction());
        idleUntil(() -> fragment.chatViewModel.interactor.getBodyPartItems().size() == 1);

        chat.findViewById(R.id.btnMessageSend).performClick();
        assertEquals("jpeg", sentFile(id).status.name()); // the cropper keeps a JPEG
    }

    // The user picks "take video" and denies the camera and the storage for good: the dialog that
    // leads to the settings names each of them once.
    @Test
    public void aDeniedVideoNamesEachMissingPermissionOnce() throws Exception {
        ChatActivity chat = openFromTheList(conversation("Film"));
        chatFragment(chat);
        addMedia(chat, R.string.take_video);
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        TextView shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(chat.getString(R.string.society_still_needs_permissions_to_function,
                "\n-" + chat.getString(R.string.camera) + "\n-" + chat.getString(R.string.storage) + "\n"),
                shown.getText().toString());
    }

    /** Add media, then the dialog's option of that name. */
    private static void addMedia(ChatActivity chat, int option) {
        chat.findViewById(R.id.btnAddMedia).performClick();
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (chat.getString(option).equals(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
    }

    private static ConversationId conversation(String title) {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        return engine.createConversation(title, null, null, ProductArea.messaging).getId();
    }

    /** The root chunk of the file the conversation's one message carries, once it is sent. */
    private static Envelope sentFile(ConversationId id) {
        idleUntil(() -> OSAdapter.getInstance().getMessages(id).size() == 1);
        List<ChunkRecord> messages = OSAdapter.getInstance().getMessages(id);
        return messages.get(0).descriptor.getPartsByType("13").get(0).getRootChunk();
    }

    /** A tap on the conversation's row in the main screen's list opens the chat screen. */
    private static ChatActivity openFromTheList(ConversationId id) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        RecyclerView list = main.findViewById(R.id.listConversations);
        idleUntil(() -> list.getAdapter() != null && row(list, id) >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row(list, id)).itemView.performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    private static int row(RecyclerView list, ConversationId id) {
        ConversationListAdapter adapter = (ConversationListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).conversationId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static ChatFragment chatFragment(ChatActivity chat) {
        NavHostFragment host = (NavHostFragment) chat.getSupportFragmentManager().findFragmentById(R.id.chatContent);
        idleUntil(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() != null
                && host.getChildFragmentManager().getPrimaryNavigationFragment().getView() != null);
        return (ChatFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
