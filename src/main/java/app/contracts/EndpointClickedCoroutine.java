/*
 * Coroutine body for a tap on a participant row in the chat settings list. It looks up the tapped
 * row's endpoint and branches on its type. An anonymous endpoint gets a confirmation dialog whose
 * confirm action requests an introduction through the fragment contract. Any other endpoint opens
 * UserActivity for its federation id, in a preview mode that depends on whether the id is the
 * user's own.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import app.connections.ConnectionsAdapter;
import app.contracts2.UserContract;
import app.endpoint.NodeSettings;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.listener2.AppHelpersKt;
import app.ui.dialog3.StarAlertDialog;
import io.society.R;
import io.society.ui.endpoint.UserActivity;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import society.conversation.Conversation;

@DebugMetadata(c = "io.society.contracts.ChatSettingsFragmentContract$endpointClicked$1", f = "ChatSettingsFragmentContract.kt", l = {}, m = "invokeSuspend")
public final class EndpointClickedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final View view;
    public final ConnectionsAdapter items;
    // Adapter position of the tapped row; it must still be valid for items.getItemAt when the body
    // runs.
    public final int position;
    public final ChatSettingsFragmentContract contract;

    public EndpointClickedCoroutine(View view, ConnectionsAdapter items, int position, ChatSettingsFragmentContract contract, Continuation<? super EndpointClickedCoroutine> continuation) {

        super(2, (Continuation) continuation);

        this.view = view;
        this.items = items;
        this.position = position;
        this.contract = contract;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        ResultKt.throwOnFailure(object);

        Context context = view.getContext();
        // The endpoint is read from the adapter at run time, so it reflects whatever row sits at
        // that position when the coroutine runs.
        NodeSettings endpoint = items.getItemAt(position).getEndpoint();

        if(endpoint.type == EntityType.anonymous) {

            // Anonymous participants can only be reached through an introduction request
            List<FederationID> endpoints = kotlin.collections.CollectionsKt.listOf(endpoint.identity.federationId);

            StarAlertDialog dialog = new StarAlertDialog(view.getContext());
            dialog.setTitleRes(R.string.request_introduction_title);
            dialog.setMessageRes(R.string.request_introduction_message);
            // Confirm runs RequestIntroductionAction with the contract, the one id and the tapped
            // view. The cancel button is given no action.
            dialog.setConfirmButton(R.string.yes_please, null, new RequestIntroductionAction(contract, endpoints, view));

            Integer negativeText = R.string.no_thank_you;
            dialog.setCancelButton(negativeText, null, null);
            dialog.show();

        } else {

            UserContract.Mode mode;

            // The user's own id opens the profile in ME_PREVIEW, and any other id opens it in
            // GUEST_PREVIEW.
            if(contract.view.isMyFederationID(endpoint.identity.federationId)) {

                mode = UserContract.Mode.ME_PREVIEW;

            } else {

                mode = UserContract.Mode.GUEST_PREVIEW;
            }

            // Kotlin null checks on the context and the federation id; a null throws before the
            // activity starts.
            Intrinsics.checkNotNullExpressionValue(context, "context");

            FederationID federationID = endpoint.identity.federationId;
            Intrinsics.checkNotNullExpressionValue(federationID, "endpoint.federationID");

            Intent intent = new Intent(context, UserActivity.class);
            // The id travels in its toString form, and the mode enum travels as a Serializable
            // extra.
            intent.putExtra("io.society.activities.UserActivity_EndPointKey", federationID.toString());
            intent.putExtra("io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey", mode);
            context.startActivity(intent);
        }

        return Unit.INSTANCE;
    }

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new EndpointClickedCoroutine(view, items, position, contract, (Continuation<? super EndpointClickedCoroutine>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        return ((EndpointClickedCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
