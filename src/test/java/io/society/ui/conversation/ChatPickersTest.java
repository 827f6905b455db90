package io.society.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.connections.ConversationListAdapter;
import app.keystore.HackTimeUnit;
import app.message2.Envelope;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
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

/** The chat's pickers: an image picked from the gallery and a GIF the keyboard commits go out with the message. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPickersTest {

    /** The keyboard's GIFs as its provider serves them. */
    public static class KeyboardGifs extends ContentProvider {
        static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File gif = File.createTempFile("wave", ".gif");
                Files.write(gif.toPath(), GIF);
                return ParcelFileDescriptor.open(gif, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/gif";
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // The user adds media, selects an image in the gallery and crops it: the image waits in the
    // chat and goes out with the sent message.
    @Test
    public void aPickedAndCroppedImageIsSentWithTheMessage() throws Exception {
        ConversationId id = conversation("Holiday");
        ChatActivity chat = openFromTheList(id);
        ChatFragment fragment = chatFragment(chat);
        chat.findViewById(R.id.btnAddMedia).performClick();
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (chat.getString(R.string.select_image).equals(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
        File picked = new File(chat.getCacheDir(), "beach.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        ShadowActivity.IntentForResult cropping = shadowOf(chat).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        withText(cropper.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(chat).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idleUntil(() -> fragment.chatViewModel.interactor.getBodyPartItems().size() == 1);

        chat.findViewById(R.id.btnMessageSend).performClick();
        assertEquals("jpeg", sentFile(id).status.name()); // the cropper keeps a JPEG
    }

    // The user commits a GIF from the keyboard into the message input: it waits in the chat and
    // goes out with the sent message.
    @Test
    public void aGifFromTheKeyboardIsSentWithTheMessage() throws Exception {
        Robolectric.setupContentProvider(KeyboardGifs.class, "keyboard.gifs");
        ConversationId id = conversation("Reactions");
        ChatActivity chat = openFromTheList(id);
        ChatFragment fragment = chatFragment(chat);
        EditText input = chat.findViewById(R.id.etMessageInput);
        EditorInfo editor = new EditorInfo();
        InputConnection connection = input.onCreateInputConnection(editor);
        assertTrue(InputConnectionCompat.commitContent(connection, editor, new InputContentInfoCompat(
                Uri.parse("content://keyboard.gifs/wave.gif"), new ClipDescription("wave", new String[]{"image/gif"}), null), 0, null));
        idleUntil(() -> fragment.chatViewModel.interactor.getBodyPartItems().size() == 1);

        chat.findViewById(R.id.btnMessageSend).performClick();
        assertEquals(KeyboardGifs.GIF.length, sentFile(id).timestamp);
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

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
