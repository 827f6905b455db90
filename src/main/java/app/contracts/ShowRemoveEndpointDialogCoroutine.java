/*
 * Coroutine body that, for a row in the chat settings participant list, shows a dialog to
 * unsubscribe or remove that participant. It does so only when the interactor is initialized and
 * the row is not the user's own id.
 */
package app.contracts;

import app.connections.ConnectionsAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import society.conversation.Conversation;

@DebugMetadata(c = "io.society.contracts.ChatSettingsFragmentContract$showRemoveEndpointDialogIfOwner$1", f = "ChatSettingsFragmentContract.kt", l = {}, m = "invokeSuspend")
public final class ShowRemoveEndpointDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ConnectionsAdapter items;
    public final int position;
    public final ChatSettingsFragmentContract contract;

    public ShowRemoveEndpointDialogCoroutine(ConnectionsAdapter connectionsAdapter, int position, ChatSettingsFragmentContract chatSettingsFragmentContract, Continuation<? super ShowRemoveEndpointDialogCoroutine> continuation) {

        super(2, (Continuation) continuation);

        items = connectionsAdapter;
        this.position = position;
        contract = chatSettingsFragmentContract;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        ResultKt.throwOnFailure(object);

        // The row is read when the coroutine runs, so the position must still be valid in the
        // adapter at that time.
        Conversation item = items.getItemAt(position);

        // Both conditions must hold, otherwise nothing is shown. So no dialog appears for the
        // user's own row or before initialization.
        if (contract.view.isInitialized() && !contract.view.isMyFederationID(item.getFederationId())) {

            // Subscribed participants get the unsubscribe dialog and others get the remove dialog.
            // The early return yields the same Unit as the end of the method.
            if (item.isSubscribed()) {

                contract.profileView.showUnsubscribeDialog(item);
                return Unit.INSTANCE;

            } else {

                contract.profileView.showRemoveDialog(item);
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new ShowRemoveEndpointDialogCoroutine(items, position, contract, (Continuation<? super ShowRemoveEndpointDialogCoroutine>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        return ((ShowRemoveEndpointDialogCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
