/*
 * Settings screen for one conversation. It shows the conversation's image, owner, description,
 * member counts and member rows, and lets the user add or invite endpoints, request introductions
 * and remove members. onCreate builds the list adapter and a ChatSettingsFragmentContract from the
 * conversation id in the arguments, passing this fragment as the contract's view. The show, add,
 * update and remove methods write the contract's results into the views and the adapter. Taps,
 * dialog confirmations and picker choices go the other way, as coroutines in the contract's scope
 * or as calls on its interactor. Interactor listeners live from onStart to onStop, and onStop also
 * hands the edited description back.
 */
package app.invite;

import androidx.core.content.ContextCompat;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import logging.Logger2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.connections.ConnectionsAdapter;

import alerts.AlertDialogs;
import alerts.ConfirmClickListener;
import alerts.PositiveClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import builders.DialogBuilder;

import app.wire.OSAdapter;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.contracts.ChatSettingsFragmentContract;
import app.contracts.ShowRemoveEndpointDialogCoroutine;
import app.contracts.EndpointClickedCoroutine;

import app.messaging.ConversationId;
import app.messaging.RoleRegistry;
import app.messaging.ConversationManager;

import androidx.lifecycle.LifecycleOwnerKt;

import app.messaging.MembershipRole;

import dialogs.DialogOptions;

import app.endpoint.NodeSettings;
import app.endpoint.FederationID;

import app.media2.ObservableFragment;

import io.society.R;
import io.society.customviews.ProfileImage;
import io.society.ui.MainActivity;
import io.society.ui.image.ChatImageActivity;

import society.conversation.SocietyConversation;
import society.conversation.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ui.list.ItemListener;
import app.conversation.Subscriber;

import app.interactors.ConversationScopedInteractor;

import kotlin.jvm.functions.Function2;

import pickers.EndpointPickerDialog;

import app.ui.MultiActionClickListener;

import app.contract.ProfileView;

import app.contracts2.ScopedContract;

import app.util3.ViewExtensionsKt;

import app.conversation.ConversationMember;
import app.endpoint.EntityType;
import app.listener2.AppHelpersKt;
import app.ui.ContextUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

public final class ChatSettingsFragment extends ObservableFragment implements ItemListener, ProfileView {
    public static final int UNSET = 0;
    /**
     * Null until onCreate succeeds. Most methods that need it then throw
     * UninitializedPropertyAccessException, while onStart, onResume, onStop, onDestroy and
     * getActiveConversation skip their work instead.
     */
    public ChatSettingsFragmentContract contract;
    /**
     * Source of every member row on the screen; each add, update and remove on the list goes
     * through it, and the null checks only matter before onCreate.
     */
    public ConnectionsAdapter adapter;

    @Override
    public void onItemClicked(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Before onCreate has built the adapter a tap does nothing; after that a missing contract
        // throws.
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            ChatSettingsFragmentContract contract = this.contract;
            if (contract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
            // Only the adapter and the tapped position i are passed; looking up the row and
            // choosing a dialog happen inside ShowRemoveEndpointDialogCoroutine, in the contract's
            // scope.
            BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowRemoveEndpointDialogCoroutine(adapter, i, contract, null));
        }
    }

    @Override
    public void showRemoveDialog(Conversation item) {
        // A fragment without a context (not attached) shows no dialog at all.
        Context context = getContext();
        if (context != null) {
            new DialogOptions(null, null, 3);
            AlertDialogs.DialogListener listener = new AlertDialogs.DialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // The contract is read when the user confirms, not when the dialog opens.
                    ChatSettingsFragmentContract contract = ChatSettingsFragment.this.contract;
                    if (contract != null) {
                        Conversation removed = item;
                        Intrinsics.checkNotNullParameter(removed, "item");
                        // The removal runs as RemoveSubscriberJob in the contract's scope, for the
                        // same row the dialog was opened with.
                        BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveSubscriberJob(removed, contract, null));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("contract");
                    throw null;
                }

                @Override
                public void onDismiss() {
                    Intrinsics.checkNotNullParameter(this, "this");
                }
            };
            // The question names the member by its endpoint label, and the Yes button is given the
            // red colour.
            String string = context.getString(R.string.remove_from_conversation, item.getEndpoint().getLabel());
            Integer num = R.color.mivivia_red;
            PositiveClickListener clickListener = new PositiveClickListener(listener);
            // Inlined default arguments of the dialog helper, selected by the bit mask.
            if ((0xcd & 2) != 0) {
                string = null;
            }
            boolean cancelable = false;
            if ((0xcd & 8) != 0) {
                cancelable = true;
            }
            if ((0xcd & 16) != 0) {
                num = null;
            }
            if ((0xcd & 32) != 0) {
                clickListener = null;
            }
            // 0xcd is 128+64+8+4+1, so of the tested bits only 8 is set: the message, colour and
            // listener are kept and the dialog becomes cancelable.
            DialogBuilder builder = new DialogBuilder(context);
            if (string != null) {
                builder.setMessage(string);
            }
            builder.dialog.setCancelable(cancelable);
            // No gets no listener, so only Yes leads on to the removal.
            builder.setPositiveButton(R.string.yes_please, num, clickListener);
            builder.setNegativeButton(R.string.no_thank_you, null, null);
            builder.dialog.show();
        }
    }

    @Override
    public boolean onItemLongClicked(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            ChatSettingsFragmentContract contract = this.contract;
            if (contract != null) {
                // mainContent is looked up in the fragment view; checkNotNullExpressionValue
                // throws if the view or that id is missing.
                View view2 = this.getView();
                View findViewById = view2 != null ? view2.findViewById(R.id.mainContent) : null;
                Intrinsics.checkNotNullExpressionValue(findViewById, "mainContent");
                // Unlike a plain tap, the long-click coroutine also gets the mainContent view
                // along with the adapter and position.
                BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EndpointClickedCoroutine(findViewById, adapter, i, contract, null));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
        }
        // Returns true even when the adapter is null, so every long click is reported as handled.
        return true;
    }

    public void registerListeners() {
        ChatSettingsFragmentContract contract = this.contract;
        // An unset contract is skipped silently here, while unregisterListeners throws; onStop
        // only calls the latter when the contract is set.
        if (contract != null) {
            // The contract itself listens for both conversation changes and participant changes.
            contract.interactor.addConversationChangeListener(contract);
            contract.interactor.addParticipantChangeListener(contract);
            return;
        }
    }

    public void unregisterListeners() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            contract.interactor.removeConversationChangeListener(contract);
            contract.interactor.removeParticipantChangeListener(contract);
            return;
        }
        // Reached only by a direct call with no contract, since onStop checks the contract first.
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void onImageClicked() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            Context context = requireContext();
            Objects.requireNonNull(contract);
            Intrinsics.checkNotNullParameter(context, "context");
            ConversationId conversationId = contract.interactor.conversationId;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(conversationId, "conversationID");
            // Opens the image viewer for this conversation: the id travels as its string form, and
            // the position extra is 0.
            Intent intent = new Intent(context, ChatImageActivity.class);
            intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", conversationId.toString());
            intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY", 0);
            context.startActivity(intent);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    public void returnToMain() {
        // Exit path used after a failed onCreate, when onResume finds the user is no longer a
        // participant, and by showEmpty and close.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(67108864);
        startActivity(intent);
    }

    @Override
    public void askForIntroductions(List<FederationID> list) {
        Context context = requireContext();
        new DialogOptions(null, null, 3);
        // The callback keeps the id list; on confirm it either asks the contract for introductions
        // or, for an empty list, only shows a message.
        IntroductionsDialogCallback callback = new IntroductionsDialogCallback(list, this);
        String string = context.getString(R.string.request_introductions_title);
        String string2 = context.getString(R.string.request_introductions_message);
        ConfirmClickListener clickListener = new ConfirmClickListener(callback);
        boolean cancelable = false;
        // Inlined default arguments of the dialog helper, selected by the bit mask.
        if ((0xdc & 1) != 0) {
            string = null;
        }
        if ((0xdc & 2) != 0) {
            string2 = null;
        }
        if ((0xdc & 8) != 0) {
            cancelable = true;
        }
        if ((0xdc & 32) != 0) {
            clickListener = null;
        }
        // 0xdc is 128+64+16+8+4: bits 1, 2 and 32 are clear, so the title, message and listener
        // are kept, and bit 8 makes the dialog cancelable.
        DialogBuilder builder = new DialogBuilder(context);
        if (string != null) {
            builder.setTitle(string);
        }
        if (string2 != null) {
            builder.setMessage(string2);
        }
        builder.dialog.setCancelable(cancelable);
        builder.setPositiveButton(R.string.yes_please, null, clickListener);
        builder.setNegativeButton(R.string.no_thank_you, null, null);
        builder.dialog.show();
    }

    @Override
    public void addNode(NodeSettings endpoint) {
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            // New endpoints are wrapped as rows and added with position -1, as addConversation
            // does.
            adapter.addItem(-1, new SocietyConversation(endpoint));
        }
    }

    @Override
    public void updateEndpoint(NodeSettings subscriber) {
        Intrinsics.checkNotNullParameter(subscriber, "subscriber");
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            // Builds a fresh row from the endpoint; which existing row it replaces is decided by
            // the adapter's updateItem.
            adapter.updateItem(new SocietyConversation(subscriber), null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built before the try block, so the list still has an adapter when the contract cannot be
        // built; this fragment is passed in as the item listener.
        this.adapter = new ConnectionsAdapter(false, false, 1, this, false, this);
        try {
            Bundle arguments = this.getArguments();
            // The id comes from the fragment arguments; a missing argument is passed on as null to
            // ConversationId.fromJsonString.
            ConversationId conversationId = ConversationId.fromJsonString(arguments == null ? null
                    : arguments.getString("io.society.activities.ConversationActivity_Conversion_ID"));
            // The contract gets this fragment as its view together with the parsed id; any
            // exception from parsing or from the constructor goes to the catch below.
            this.contract = new ChatSettingsFragmentContract(this, conversationId);
        } catch (Exception e) {
            // On any failure the screen leaves for MainActivity and contract stays unset, so later
            // methods that need it reach their throw; the lifecycle callbacks skip their work.
            if (Logger2.f() > 0) {
                Logger2.b(e, "onCreate: EXCEPTION!");
            }
            returnToMain();
        }
    }

    @Override
    public void onDestroy() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            // The contract is handed off here, then the fragment is destroyed.
            ScopedContract.cancelWithMessage(contract, null, 1, null);
            super.onDestroy();
            return;
        }
        // With no contract only the framework teardown runs.
        super.onDestroy();
    }

    @Override
    public void showProfile(boolean isOwner, byte[] bArr, String ownerName, String description,
            List<? extends Conversation> subscribers) {
        // Must be called while the fragment view exists, because every view found below is used
        // without a null check.
        Intrinsics.checkNotNullParameter(ownerName, "ownerName");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(subscribers, "subscribers");
        // Only the owner may edit the conversation image.
        View view = this.getView();
        View view2 = null;
        ((ProfileImage) (view == null ? null : view.findViewById(R.id.ivConversation))).setEditable(isOwner);
        // The image is loaded only for a non-null, non-empty array; null or a zero-length array
        // leaves the current image in place.
        if (!(bArr == null || !(!(bArr.length == 0)))) {
            View view3 = this.getView();
            ((ProfileImage) (view3 == null ? null : view3.findViewById(R.id.ivConversation))).loadImageWithContactBytes(bArr, this);
        }
        if (Logger2.f() > 0) {
            Logger2.b(null,
                    "conversation image is Null: " + (bArr != null) + " NotEmpty: "
                    + String.valueOf(bArr == null ? "NULL" : (Object) Boolean.valueOf(!(bArr.length == 0))));
        }
        // The owner line is set before the contract check, so it is already written when a missing
        // contract throws further down.
        View view4 = this.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvConversationOwner))).setText(getString(R.string.conversation_owner, ownerName));
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            // Each count becomes -1 when the conversation or its participant registry is missing;
            // for example, 2 invited and 1 deleted participant show as 2 and 1.
            app.messaging.Conversation details = contract.interactor.getConversation(contract.interactor.conversationId);
            long outcasts = -1L;
            RoleRegistry stats;
            long invites;
            if (details != null && (stats = details.participants) != null) {
                invites = stats.listByRole(MembershipRole.invited).size();
            } else {
                invites = -1L;
            }
            // Narrowed from long to int for showCounts.
            int invitedCount = (int) invites;
            app.messaging.Conversation details2 = contract.interactor.getConversation(contract.interactor.conversationId);
            if (details2 != null) {
                RoleRegistry stats2 = details2.participants;
                if (stats2 != null) {
                    outcasts = stats2.listByRole(MembershipRole.deleted).size();
                }
            }
            int outcastCount = (int) outcasts;
            // The same conversation feeds the anonymous count, which is also -1 when the
            // conversation is missing.
            int anonymousCount = (int) getAnonymousCount(details);
            showCounts(invitedCount, outcastCount, anonymousCount);
            ConnectionsAdapter adapter = this.adapter;
            if (adapter != null) {
                // The given rows replace whatever the adapter held before.
                adapter.setData(subscribers);
            }
            // The description can be edited only by the owner, and onStop sends whatever the field
            // then holds to the contract.
            View view5 = this.getView();
            ((EditText) (view5 == null ? null : view5.findViewById(R.id.tvConversationDescription))).setText(description);
            View view6 = this.getView();
            ((EditText) (view6 == null ? null : view6.findViewById(R.id.tvConversationDescription))).setEnabled(isOwner);
            ChatSettingsFragmentContract contract2 = this.contract;
            if (contract2 != null) {
                contract2.refreshState();
                // The invited count is shown to the owner and hidden for everyone else; both
                // branches end the method here.
                if (isOwner) {
                    View view7 = this.getView();
                    if (view7 != null) {
                        view2 = view7.findViewById(R.id.tvConversationInvites);
                    }
                    Intrinsics.checkNotNullExpressionValue(view2, "tvConversationInvites");
                    ViewExtensionsKt.show(view2);
                    return;
                }
                View view8 = this.getView();
                if (view8 != null) {
                    view2 = view8.findViewById(R.id.tvConversationInvites);
                }
                Intrinsics.checkNotNullExpressionValue(view2, "tvConversationInvites");
                ViewExtensionsKt.hide(view2);
                return;
            }
            // Reached only if the field was cleared after the first check had passed.
            Intrinsics.throwUninitializedPropertyAccessException("contract");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void showState(boolean canAddMembers, boolean canRequestIntroductions) {
        Drawable drawable;
        String str;
        // On the owner path the button reads add members with a person-add icon and is always
        // shown. Otherwise it reads request introductions and is shown only when
        // canRequestIntroductions is true, so (false, false) hides it but still relabels it.
        if (canAddMembers) {
            str = getString(R.string.add_members);
            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.add_members)");
            Context context = requireContext();
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_person_add);
            View view = this.getView();
            View button = view == null ? null : view.findViewById(R.id.fabAddConversationSubscriber);
            Intrinsics.checkNotNullExpressionValue(button, "fabAddConversationSubscriber");
            ViewExtensionsKt.show(button);
        } else {
            str = getString(R.string.request_introductions);
            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.request_introductions)");
            Context context = requireContext();
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_group_add);
            if (canRequestIntroductions) {
                View view3 = this.getView();
                View button = view3 == null ? null : view3.findViewById(R.id.fabAddConversationSubscriber);
                Intrinsics.checkNotNullExpressionValue(button, "fabAddConversationSubscriber");
                ViewExtensionsKt.show(button);
            } else {
                View view5 = this.getView();
                View button = view5 == null ? null : view5.findViewById(R.id.fabAddConversationSubscriber);
                Intrinsics.checkNotNullExpressionValue(button, "fabAddConversationSubscriber");
                ViewExtensionsKt.hide(button);
            }
        }
        if (Logger2.f() > 0) {
            Logger2.b(null, "setSubscriberButton: Subscription Button should be: " + str);
        }
        View view7 = this.getView();
        ((ExtendedFloatingActionButton) (view7 == null ? null
                : view7.findViewById(R.id.fabAddConversationSubscriber))).setText(str);
        View view9 = this.getView();
        ((ExtendedFloatingActionButton) (view9 == null ? null
                : view9.findViewById(R.id.fabAddConversationSubscriber))).setIcon(drawable);
        // InviteClickListener gets canAddMembers, so the same button adds members or requests
        // introductions depending on the latest showState call.
        View view10 = this.getView();
        ((ExtendedFloatingActionButton) (view10 == null ? null
                : view10.findViewById(R.id.fabAddConversationSubscriber))).setOnClickListener(new InviteClickListener(canAddMembers, this));
    }

    @Override
    public void showCounts(int invitedCount, int outcastCount, int anonymousCount) {
        // Each count is written as decimal text, so a missing conversation shows up as -1.
        View view = this.getView();
        ((TextView) (view == null ? null : view.findViewById(R.id.tvConversationInvites))).setText(String.valueOf(invitedCount));
        View view3 = this.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(R.id.tvConversationOutcast))).setText(String.valueOf(outcastCount));
        View view4 = this.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvConversationAnon))).setText(String.valueOf(anonymousCount));
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            // A user who is no longer a participant is sent to MainActivity; this only starts that
            // activity, and initView below still runs.
            if (!contract.interactor.isUserParticipant()) {
                if (Logger2.f() > 0) {
                    Logger2.b(null, "checkIfStillInConversation: You are not in the conversation!");
                }
                returnToMain();
            }
            ChatSettingsFragmentContract contract2 = this.contract;
            if (contract2 != null) {
                contract2.initView();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
        }
    }

    @Override
    public void onStop() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            View view = this.getView();
            // The edited description goes to the contract while the view still exists, before the
            // listeners are removed and before super.onStop.
            contract.updateDescription(((EditText) (view != null ? view.findViewById(R.id.tvConversationDescription) : null)).getText().toString());
            unregisterListeners();
            super.onStop();
            return;
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The block runs in the view lifecycle's scope, so it is cancelled together with the view.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        // Hooks up the conversation image once the view lifecycle is running.
        @DebugMetadata(c = "io.society.ui.conversation.settings.ChatSettingsFragment$onViewCreated$1", f = "ChatSettingsFragment.kt", l = {}, m = "invokeSuspend")
        final class OnViewCreatedBlock extends SuspendLambda implements Function2<Object, Object, Object> {
            @Override
            public Object invoke(Object o, Object o1) {
                CoroutineScope scope = (CoroutineScope) o;
                Continuation continuation = (Continuation) o1;
                OnViewCreatedBlock block = new OnViewCreatedBlock(continuation);
                Unit unit = Unit.INSTANCE;
                block.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object o) {
                // Rethrows when the incoming result is a failure.
                ResultKt.throwOnFailure(o);
                View root = ChatSettingsFragment.this.getView();
                ProfileImage image = (ProfileImage) (root == null ? null
                        : root.findViewById(R.id.ivConversation));
                ChatSettingsFragment fragment = ChatSettingsFragment.this;
                // The fragment fills all three listener roles of the image view.
                image.setListeners(fragment, fragment, fragment);
                ChatSettingsFragment owner = ChatSettingsFragment.this;
                ChatSettingsFragmentContract contract = owner.contract;
                if (contract == null) {
                    // onCreate failed and the screen is leaving: nothing to hook up.
                    return Unit.INSTANCE;
                }
                View contentView = view;
                View root2 = owner.getView();
                // The camera icon is searched for inside the ProfileImage and may be null.
                View cameraIcon = (ImageView) ((ProfileImage) (root2 == null ? null
                        : root2.findViewById(R.id.ivConversation)))
                        .findViewById(R.id.fabProfileCameraIcon);
                Objects.requireNonNull(contract);
                Intrinsics.checkNotNullParameter(contentView, "contentView");
                // When the interactor is ready the icon only gets a log line here. Otherwise, if
                // the icon was found, it gets a MultiActionClickListener built from the contract
                // and the fragment's view.
                if (contract.interactor.isReady()) {
                    if (Logger2.f() > 0) {
                        Logger2.b(null, "User is subscribed they can edit the conversation image");
                    }
                } else if (cameraIcon != null) {
                    cameraIcon.setOnClickListener(new MultiActionClickListener(contract, contentView));
                }
                return Unit.INSTANCE;
            }

            public OnViewCreatedBlock(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object o, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new OnViewCreatedBlock((Continuation) completion);
            }
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(lifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OnViewCreatedBlock(null));
        // Attaches the adapter built in onCreate to the member list.
        View view2 = this.getView();
        ((RecyclerView) (view2 == null ? null : view2.findViewById(R.id.listConversationConnections))).setAdapter(this.adapter);
    }

    @Override
    public void onImageSelected(byte[] bArr, long j) {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            // The new image bytes are handled by UpdateImageJob in the contract's scope.
            BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateImageJob(contract, bArr, null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("contract");
            throw null;
        }
    }

    public ChatSettingsFragment() {
        super(R.layout.fragment_chat_settings);
    }

    @Override
    public void onEndpointRemoved(Conversation item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Marks the row as not subscribed and redraws it in place.
        item.subscribed = false;
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.updateItem(item, null);
        }
    }

    @Override
    public void showSubscribers(List<NodeSettings> nonSubscribers) {
        Intrinsics.checkNotNullParameter(nonSubscribers, "nonSubscribers");
        Context context = getContext();
        if (context != null) {
            // The picker lists the given non-subscribers. Each selection sends an invite at once,
            // one endpoint per call.
            EndpointPickerDialog.show(context, nonSubscribers, this, new EndpointPickerDialog.Listener() {
                @Override
                public void onEndpointSelected(NodeSettings endpoint) {
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                    ChatSettingsFragmentContract contract = ChatSettingsFragment.this.contract;
                    if (contract == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("contract");
                        throw null;
                    }
                    Objects.requireNonNull(contract);
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                    // Only the chosen endpoint's federation id is invited, wrapped in a one-item
                    // list.
                    List list = CollectionsKt.listOf(endpoint.identity.federationId);
                    ConversationScopedInteractor model = contract.interactor;
                    Objects.requireNonNull(model);
                    Intrinsics.checkNotNullParameter(list, "subscribers");
                    OSAdapter client = model.miviVia;
                    ConversationId conversationId = model.conversationId;
                    // checkLoggedIn runs first; the invite is stamped with OSAdapter's current
                    // timestamp.
                    client.checkLoggedIn();
                    ConversationManager.inviteSubscribers(conversationId, list, OSAdapter.timestamp());
                }

                @Override
                public void onEndpointDeselected(NodeSettings endpoint) {
                    // Deselecting an endpoint does nothing beyond the null check.
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                }
            }, true);
        }
    }

    @Override
    public void showUnsubscribeDialog(Conversation item) {
        // No dialog appears here, only a message naming the endpoint's label.
        ContextUtils.showMessage(this, new UnperformableActionMessage(item));
    }

    @Override
    public void onRemovingEndpoint(Conversation item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Sets subscribed to true and redraws the row; onEndpointRemoved sets the same flag to
        // false.
        item.subscribed = true;
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.updateItem(item, null);
        }
    }

    /** The contract hears conversation and endpoint changes while the screen is started (unregistered in onStop). */
    @Override
    public void onStart() {
        super.onStart();
        registerListeners();
    }

    /**
     * The conversation the settings are for, or null when this device no longer holds it (the
     * introductions button then does nothing).
     */
    public app.messaging.Conversation getActiveConversation() {
        // Unlike most methods here, an unset contract gives null instead of a throw.
        ChatSettingsFragmentContract contract = this.contract;
        if (contract == null) {
            return null;
        }
        return contract.interactor.getConversation(contract.interactor.conversationId);
    }

    /**
     * The members this device knows no endpoint of, or only an anonymous one: they can be reached
     * through introductions only. -1 when the conversation is missing.
     */
    private long getAnonymousCount(app.messaging.Conversation conversation) {
        if (conversation == null) {
            return -1L;
        }
        // Reads this.contract directly; its only caller, showProfile, has already checked it.
        OSAdapter miviVia = this.contract.interactor.miviVia;
        long count = 0;
        // Example: with 3 participants, where one has no endpoint and one has an anonymous
        // endpoint, the count is 2.
        for (FederationID member : conversation.getParticipants()) {
            NodeSettings endpoint = AppHelpersKt.findLargestFile(member, miviVia);
            if (endpoint == null || endpoint.type == EntityType.anonymous) {
                count++;
            }
        }
        return count;
    }

    /**
     * The presenter's subscriber list as the list's rows: each member's endpoint with its state and
     * roles (the owner row and the user's own row are marked).
     */
    @Override
    public void showConversation(boolean isMember, byte[] imageBytes, String ownerName, String description,
            List<Subscriber> subscribers) {
        List<Conversation> rows = new ArrayList<>();
        for (Subscriber subscriber : subscribers) {
            SocietyConversation row = new SocietyConversation(subscriber.getEndpoint());
            // The state is copied by constant name, so both enums must share their names; a name
            // with no match makes valueOf throw IllegalArgumentException.
            row.subscriberState = Conversation.SubscriberState.valueOf(subscriber.getSubscriberState().name());
            for (ConversationMember.Role role : subscriber.getRoles()) {
                // OWNER becomes owned and any other role becomes inviter, so roles [OWNER, X] give
                // [owned, inviter].
                row.roles.add(role == ConversationMember.Role.OWNER ? Conversation.Role.owned : Conversation.Role.inviter);
            }
            rows.add(row);
        }
        // isMember fills showProfile's isOwner slot, so it decides whether the image and
        // description are editable and whether the invited count is shown.
        showProfile(isMember, imageBytes, ownerName, description, rows);
    }

    /** The endpoint left the conversation's federation: its row goes (rows match by federation). */
    @Override
    public void removeEndpoint(NodeSettings endpoint) {
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            // A new row is built from the endpoint only so that removeItem can find the matching
            // row.
            adapter.removeItem(new SocietyConversation(endpoint));
        }
    }

    @Override
    public void removeNode(NodeSettings nodeItem) {
        // Nodes and endpoints share one removal path.
        removeEndpoint(nodeItem);
    }

    @Override
    public void addConversation(Conversation conversation) {
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            // Position -1, as in addNode.
            adapter.addItem(-1, conversation);
        }
    }

    @Override
    public void removeConversation(Conversation conversation) {
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.removeItem(conversation);
        }
    }

    @Override
    public void updateConversation(Conversation conversation) {
        ConnectionsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.updateItem(conversation, null);
        }
    }

    /** A member row opened: the same choice as a tap on it (remove or unsubscribe, for the owner). */
    @Override
    public void openConversation(Conversation conversation) {
        // Subscribed rows get only the can't-perform message; all others get the remove
        // confirmation.
        if (conversation.isSubscribed()) {
            showUnsubscribeDialog(conversation);
        } else {
            showRemoveDialog(conversation);
        }
    }

    @Override
    public void showNodes(List<NodeSettings> endpoints) {
        showSubscribers(endpoints);
    }

    @Override
    public void showFederationIds(List<FederationID> federationIds) {
        askForIntroductions(federationIds);
    }

    @Override
    public void setIconState(boolean value1, boolean validIcon) {
        // value1 becomes canAddMembers and validIcon becomes canRequestIntroductions.
        showState(value1, validIcon);
    }

    /** The user can no longer see the conversation: back to the main screen. */
    @Override
    public void showEmpty() {
        returnToMain();
    }

    @Override
    public void close() {
        // Closing leaves the screen the same way showEmpty does.
        returnToMain();
    }
}
