/*
 * Coroutine body that switches one notification between read and unread for the current user. The
 * three captured values are fixed at construction; create and invoke copy them into a fresh
 * instance bound to a new continuation, and invokeSuspend does the work. In both branches
 * checkLoggedIn on the view model's OSAdapter runs before MessageManager is called with the user's
 * federation id and the adapter's current timestamp.
 */
package app.notifications2;

import app.ui.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.endpoint.EndpointManager;
import kotlin.jvm.functions.Function2;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;
import kotlin.Unit;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.OSAdapter;

@DebugMetadata(c = "io.society.ui.notifications.viewmodels.NotificationListViewModel$markAsRead$2", f = "NotificationListViewModel.kt", l = {}, m = "invokeSuspend")
public final class MarkAsReadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    // Chooses the branch in invokeSuspend: true adds the user as a viewer, false removes them.
    public final boolean markRead;
    public final MessageKey notification;
    public final NotificationListViewModel viewModel;

    public MarkAsReadContinuation(boolean markRead, NotificationListViewModel viewModel, MessageKey notification, Continuation<? super MarkAsReadContinuation> continuation) {
        // The arity 2 given to super matches the two-argument Function2 contract this class
        // implements.
        super(2, (Continuation)continuation);
        this.markRead = markRead;
        this.viewModel = viewModel;
        this.notification = notification;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        // Builds a new instance with the same flag, view model and notification, so the captured
        // values carry over to the new continuation.
        return (Continuation<Unit>)(Continuation)new MarkAsReadContinuation(this.markRead, this.viewModel, this.notification, (Continuation)continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The scope argument is not used; the copy runs its body once, and Unit is returned in
        // place of its result.
        MarkAsReadContinuation markAsReadContinuation = new MarkAsReadContinuation(this.markRead, this.viewModel, this.notification, (Continuation)continuation);
        Unit unit = Unit.INSTANCE;
        markAsReadContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // The resume value goes through AppUtils.throwIfFailure before any read state is touched.
        AppUtils.throwIfFailure(object);
        // Read means the user's federation is among the notification's viewers; the change goes to
        // the user's other endpoints too (transport true).
        if (this.markRead) {
            this.viewModel.osAdapter.checkLoggedIn();
            MessageManager.addViewer(this.notification, EndpointManager.getMyFederationId(), OSAdapter.getTimestamp(), true);
        } else {
            OSAdapter osAdapter = this.viewModel.osAdapter;
            MessageKey notification = this.notification;
            // The adapter must be logged in before the read state is updated.
            osAdapter.checkLoggedIn();
            MessageManager.removeViewer(notification, EndpointManager.getMyFederationId(), OSAdapter.getTimestamp(), true);
        }
        return Unit.INSTANCE;
    }
}
