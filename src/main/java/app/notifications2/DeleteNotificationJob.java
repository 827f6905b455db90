/*
 * Coroutine job that deletes one message, notificationId, from the conversation current in
 * SocietyNotificationManager. invoke uses create to build a fresh job bound to the given
 * continuation and runs invokeSuspend on it. invokeSuspend passes the incoming result to
 * AppUtils.throwIfFailure, then hands the current conversation's creator and the key to the view
 * model's OSAdapter.deleteMessageFrom.
 */
package app.notifications2;

import app.messaging.Conversation;
import app.notifications3.SocietyNotificationManager;
import app.wire.OSAdapter;
import app.transfer.MessageKey;
import app.ui.AppUtils;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Deletes a single notification.
 * @see NotificationListViewModel
 */
@DebugMetadata(
        c = "io.society.ui.notifications.viewmodels.NotificationListViewModel$deleteNotification$2",
        f = "NotificationListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DeleteNotificationJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The NotificationListViewModel delegating
     * to this job.
     */
    public final NotificationListViewModel viewModel;

    /**
     * The message id of the notification that
     * should be deleted.
     */
    public final MessageKey notificationId;

    // The value from invokeSuspend is discarded and Unit is always returned.
    @Override
    public Object invoke(Object coroutine, Object cont) {
        ((DeleteNotificationJob) (Continuation) create(coroutine, (Continuation) cont))
                .invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Called first, ahead of any read of the view model or the current conversation.
        AppUtils.throwIfFailure(result);
        OSAdapter client = viewModel.osAdapter;
        Conversation currentConversation = SocietyNotificationManager.currentConversation;
        // With no current conversation the creator argument is null, and deleteMessageFrom is
        // still called with the key.
        client.deleteMessageFrom(
                currentConversation == null
                        ? null
                        : currentConversation.creator,
                notificationId
        );
        return Unit.INSTANCE;
    }

    public DeleteNotificationJob(
            NotificationListViewModel viewModel,
            MessageKey notificationId,
            Continuation<? super DeleteNotificationJob> cont) {
        // Passes the continuation up to SuspendLambda; 2 is the arity of Function2.
        super(2, (Continuation) cont);
        this.viewModel = viewModel;
        this.notificationId = notificationId;
    }

    @Override
    public final Continuation<Unit> create(Object anyValue, Continuation<?> coroutine) {
        // Both viewModel and notificationId go into the new job, so a job made by create deletes
        // the same key as this one.
        return (Continuation<Unit>) (Continuation) new DeleteNotificationJob(
                        viewModel,
                        notificationId,
                        (Continuation) coroutine
        );
    }
}
