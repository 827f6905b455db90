/*
 * Coroutine job that marks every message of the current conversation as viewed by the user's own
 * federation. invoke builds a fresh job through create and returns whatever invokeSuspend returns.
 * invokeSuspend reads SocietyNotificationManager.currentConversation once. If a conversation is
 * set, it checks the login through the view model's OSAdapter and calls MessageManager.addViewer
 * for each key with this federation's id, a timestamp and true. It returns Unit when a
 * conversation was present and null when none was.
 */
package app.notifications2;

import app.messaging.Conversation;
import app.notifications3.SocietyNotificationManager;
import app.endpoint.EndpointManager;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import app.ui.AppUtils;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Marks all current notifications as read.
 * @see NotificationListViewModel
 */
@DebugMetadata(
        c = "io.society.ui.notifications.viewmodels.NotificationListViewModel$markAllAsRead$2",
        f = "NotificationListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class MarkAllAsReadJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The NotificationListViewModel delegating
     * to this job.
     */
    public final NotificationListViewModel viewModel;

    // Unlike the two delete jobs, this passes invokeSuspend's result through, so the caller sees
    // null when no conversation was current.
    @Override
    public Object invoke(Object param, Object param1) {
        return ((MarkAllAsReadJob) (Continuation) create(param, (Continuation) param1))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailure(result);
        // Stays null when no conversation is current and nothing is marked; this null becomes the
        // job's result.
        Unit unit = null;
        Conversation currentConversation = SocietyNotificationManager.currentConversation;

        if (currentConversation != null) {
            // Each key of the current conversation is marked read (the user's federation becomes
            // one of its viewers), in the order getMessageKeys returns them.
            viewModel.osAdapter.checkLoggedIn();
            for (MessageKey messageKey : currentConversation.getMessageKeys()) {
                // The federation id and timestamp are fetched anew on each pass, so keys marked in
                // one run may carry different timestamps.
                MessageManager.addViewer(messageKey, EndpointManager.getMyFederationId(), OSAdapter.getTimestamp(), true);
            }
            unit = Unit.INSTANCE;
        }
        return unit;
    }

    public MarkAllAsReadJob(
        NotificationListViewModel viewModel,
        Continuation<? super MarkAllAsReadJob> cont
    ) {
        // Passes the continuation up to SuspendLambda; 2 is the arity of Function2.
        super(2, (Continuation) cont);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object anyValue, Continuation<?> coroutine) {
        // anyValue is ignored; the new job shares only the view model with this one.
        return (Continuation<Unit>) (Continuation) new MarkAllAsReadJob(viewModel, (Continuation) coroutine);
    }
}
