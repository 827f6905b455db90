/*
 * Coroutine job that deletes every message of the conversation held in
 * SocietyNotificationManager.currentConversation. invoke calls create to build a fresh job bound
 * to the caller's continuation, then runs invokeSuspend on it straight away. invokeSuspend first
 * passes the incoming result to AppUtils.throwIfFailure. It then takes the current conversation's
 * creator id and checks the login through the view model's OSAdapter. Next it reads the message
 * keys with ConversationManager.getMessages, checks the login again, and hands those same keys to
 * ConversationManager.removeMessages.
 */
package app.notifications2;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.notifications3.SocietyNotificationManager;
import app.wire.OSAdapter;
import app.transfer.MessageKey;
import app.ui.AppUtils;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Deletes all current notifications.
 * @see NotificationListViewModel
 */
@DebugMetadata(
        c = "io.society.ui.notifications.viewmodels.NotificationListViewModel$deleteAllNotifications$2",
        f = "NotificationListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DeleteAllNotificationsJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The NotificationListViewModel delegating
     * to this job.
     */
    public final NotificationListViewModel viewModel;

    // Whatever invokeSuspend returns is dropped and Unit is returned, so callers of invoke always
    // get Unit back.
    @Override
    public Object invoke(Object coroutine, Object cont) {
        ((DeleteAllNotificationsJob) (Continuation) create(coroutine, (Continuation) cont))
                .invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailure(result);
        // Stays null when no conversation is current, and that null is then passed on to both
        // ConversationManager calls.
        ConversationId conversationID = null;

        Conversation currentConversation = SocietyNotificationManager.currentConversation;

        if (currentConversation != null)
            conversationID = currentConversation.creator;

        OSAdapter client = viewModel.osAdapter;
        client.checkLoggedIn();
        List<MessageKey> messageIds = ConversationManager.getMessages(conversationID);
        // A second login check sits between the read and the removal, so removeMessages follows
        // its own check rather than relying on the one made before getMessages.
        client.checkLoggedIn();
        // Removes the ids read just above, stamped with OSAdapter.getTimestamp().
        ConversationManager.removeMessages(
                conversationID, messageIds, OSAdapter.getTimestamp()
        );
        return Unit.INSTANCE;
    }

    public DeleteAllNotificationsJob(
            NotificationListViewModel viewModel,
            Continuation<? super DeleteAllNotificationsJob> cont) {
        // 2 is the lambda's arity, matching the two arguments of Function2.invoke.
        super(2, (Continuation) cont);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object anyValue, Continuation<?> coroutine) {
        // anyValue is not used; the new job carries over only the view model.
        return (Continuation<Unit>) (Continuation) new DeleteAllNotificationsJob(viewModel, (Continuation) coroutine);
    }
}
