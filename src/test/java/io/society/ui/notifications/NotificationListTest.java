package io.society.ui.notifications;

import static io.society.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingViewHolder;
import app.databinding.BottomSheetListBinding;
import app.databinding.CardItemBinding;
import app.dispatch.Message;
import app.endpoint.EndpointManager;
import app.notifications3.SocietyNotificationManager;
import app.salutation.SalutationClient;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import connections.ConnectionListFragment;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.MiviViaListenerService;
import io.society.ui.MainActivity;
import io.society.ui.common.bottomsheet.views.BottomSheetListFragment;
import io.society.ui.notifications.views.NotificationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A new connection raises its notification, whose tap opens the connections; the notification list shows it, shows a tapped one read, deletes one and clears all. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class NotificationListTest {

    /** The peer answers this phone's salutation (SalutationClient's reply: its own record). */
    private static void connect(TestPeer peer) throws Exception {
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = peer.node;
        new EventTaskRunnable(new SalutationClient(peer.node.identity, false, null),
                peer.line(reply, EndpointManager.getSelfId())).run();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The background colour the row at the position shows (blue while unread). */
    private static int rowColour(RecyclerView list, int position) {
        return ((ColorDrawable) ((CardItemBinding) ((BindingViewHolder<?>) list.findViewHolderForAdapterPosition(position)).binding)
                .mboundView1.getBackground()).getColor();
    }

    /** Picks the option of the bottom sheet that the list opened. */
    private static void pick(NotificationListActivity screen, int option) throws InterruptedException {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.notificationView);
        BottomSheetListFragment[] sheet = new BottomSheetListFragment[1];
        idleUntil(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof BottomSheetListFragment && f.getView() != null) {
                    sheet[0] = (BottomSheetListFragment) f;
                }
            }
            return sheet[0] != null;
        });
        RecyclerView options = laidOut(((BottomSheetListBinding) sheet[0].binding).recyclerView);
        String label = screen.getString(option);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) options.getChildAt(i)).getChildAt(0);
            if (label.contentEquals(text.getText())) {
                text.performClick();
            }
        }
    }

    @Test
    public void aNewConnectionIsNotifiedAndTheListShowsDeletesAndClears() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        // The main screen starts the listener service, which starts the notifications.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MiviViaListenerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MiviViaListenerService.class, service).create().startCommand(0, 1);
        main.pause().stop();
        // The notifications' start makes, in the background, the conversation that keeps their records: the
        // connections come once it is there (a connection's notification is not kept before).
        idleUntil(() -> SocietyNotificationManager.INSTANCE.currentConversation != null);

        connect(new TestPeer());
        connect(new TestPeer());
        NotificationManager system = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        idleUntil(() -> shadowOf(system).getNotification(8008135) != null);
        assertNotNull(shadowOf(system).getNotification(8008135));
        // Its tap opens the main screen on the connections.
        Intent tap = shadowOf(shadowOf(system).getNotification(8008135).contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Fragment[] area = new Fragment[1];
        idleUntil(() -> (area[0] = opened.mainFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_view)) instanceof ConnectionListFragment);
        assertTrue(area[0] instanceof ConnectionListFragment);
        // The list reads the stored notifications as it starts: both connections' are stored first.
        idleUntil(() -> SocietyNotificationManager.INSTANCE.endpointNotifications.size() == 2);

        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationListRecycler);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // A tap marks the notification read: the open list shows its row read.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> rowColour(laidOut(list), 0) == screen.getColor(R.color.list_cell_background));
        assertEquals(screen.getColor(R.color.list_cell_background), rowColour(list, 0));

        // A long press opens the notification's options: delete.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        pick(screen, R.string.delete_notification);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // The menu's options: clear.
        shadowOf(screen).clickMenuItem(R.id.menuNotificationOptions);
        pick(screen, R.string.clear);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notificationsEmptyRoot).getVisibility());
    }
}
