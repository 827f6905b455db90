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
import adapters.SubscriberAdapter;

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

import client.NetworkClient;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.contracts.ChatSettingsFragmentContract;
import contracts.OpenSubscriberJob;
import contracts.RemoveSubscriberJob;
import contracts.SubscriberOptionsJob;
import contracts.UpdateImageJob;

import app.messaging.ConversationId;
import conversation.ConversationStats;
import conversation.Conversations;

import androidx.lifecycle.LifecycleOwnerKt;

import details.ConversationDetails;

import dialogs.DialogOptions;

import endpoint.Endpoint;
import app.endpoint.FederationID;

import app.ui2.BaseFragment;

import io.society.R;
import io.society.customviews.ProfileImage;
import io.society.ui.MainActivity;
import io.society.ui.image.ChatImageActivity;

import items.EndpointItem;
import items.SubscriberItem;

import java.util.List;
import java.util.Objects;

import lists.ItemClickListener;
import lists.SubscriberListAdapter;

import model.ChatSettingsModel;

import kotlin.jvm.functions.Function2;

import pickers.EndpointPickerDialog;

import presenters.BaseContract;

import screens.ChatSettingsView;

import app.contracts2.ScopedContract;

import app.util3.ViewExtensionsKt;

import utils.ChangeImageClickListener;
import app.ui.ContextUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

/**
 * Screen for a conversation's settings: image, owner, description, counters and subscriber list.
 * Work is handed to the contract, which must be created in onCreate before any other callback
 * runs.
 */
public final class ChatSettingsFragment extends BaseFragment implements ItemClickListener, ChatSettingsView {
    public static final int UNSET = 0;
    public ChatSettingsFragmentContract contract;
    public SubscriberAdapter adapter;

    @Override
    public void onItemClick(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        SubscriberAdapter adapter = this.adapter;
        if (adapter != null) {
            ChatSettingsFragmentContract contract = this.contract;
            if (contract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
            BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenSubscriberJob(adapter, i, contract, null));
        }
    }

    @Override
    public void confirmRemoveSubscriber(SubscriberItem item) {
        Context context = getContext();
        if (context != null) {
            new DialogOptions(null, null, 3);
            AlertDialogs.DialogListener listener = new AlertDialogs.DialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    ChatSettingsFragmentContract contract = ChatSettingsFragment.this.contract;
                    if (contract != null) {
                        SubscriberItem removed = item;
                        Intrinsics.checkNotNullParameter(removed, "item");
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
            DialogBuilder builder = new DialogBuilder(context);
            if (string != null) {
                builder.setMessage(string);
            }
            builder.dialog.setCancelable(cancelable);
            builder.setPositiveButton(R.string.yes_please, num, clickListener);
            builder.setNegativeButton(R.string.no_thank_you, null, null);
            builder.dialog.show();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        SubscriberAdapter adapter = this.adapter;
        if (adapter != null) {
            ChatSettingsFragmentContract contract = this.contract;
            if (contract != null) {
                View view2 = this.getView();
                // The options job gets the mainContent view, which must exist by the time a long
                // click arrives.
                View findViewById = view2 != null ? view2.findViewById(R.id.mainContent) : null;
                Intrinsics.checkNotNullExpressionValue(findViewById, "mainContent");
                BuildersKt.launch(contract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubscriberOptionsJob(findViewById, adapter, i, contract, null));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
        }
        return true;
    }

    @Override
    public void registerListeners() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            contract.model.addListener(contract);
            contract.model.addObserver(contract);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void unregisterListeners() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            contract.model.removeListener(contract);
            contract.model.removeObserver(contract);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void openConversationImage() {
        BaseContract contract = this.contract;
        if (contract != null) {
            Context context = requireContext();
            Objects.requireNonNull(contract);
            Intrinsics.checkNotNullParameter(context, "context");
            ConversationId conversationId = ((ChatSettingsModel) contract.model).conversationId;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(conversationId, "conversationID");
            // The conversation id travels as its string form under the image key, and position 0
            // opens the first image.
            Intent intent = new Intent(context, ChatImageActivity.class);
            intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", conversationId.toString());
            intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY", 0);
            context.startActivity(intent);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void returnToMain() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: activities above an existing MainActivity in
        // the task are closed instead of a new copy being stacked on top.
        intent.addFlags(67108864);
        startActivity(intent);
    }

    @Override
    public void showRequestIntroductionsDialog(List<FederationID> list) {
        Context context = requireContext();
        new DialogOptions(null, null, 3);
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
    public void addSubscriber(Endpoint endpoint) {
        SubscriberListAdapter adapter = this.adapter;
        if (adapter != null) {
            // Nothing is added when the adapter is missing.
            adapter.addItem(new EndpointItem(endpoint, null, null, null, 14));
        }
    }

    @Override
    public void updateSubscriber(Endpoint subscriber) {
        Intrinsics.checkNotNullParameter(subscriber, "subscriber");
        SubscriberAdapter adapter = this.adapter;
        if (adapter != null) {
            SubscriberListAdapter.updateItem(adapter, new EndpointItem(subscriber, null, null, null, 14), null, 2, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.adapter = new SubscriberAdapter(false, false, 1, this, false, this, 16);
        try {
            Bundle arguments = this.getArguments();
            // The id comes from the fragment arguments; a missing argument is passed on as null to
            // ConversationId.fromJsonString.
            ConversationId conversationId = ConversationId.fromJsonString(arguments == null ? null
                    : arguments.getString("io.society.activities.ConversationActivity_Conversion_ID"));
            this.contract = new ChatSettingsFragmentContract(this, conversationId);
        } catch (Exception e) {
            // On any failure the screen leaves for MainActivity and contract stays unset, so later
            // methods that need it reach their throw.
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
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void showConversationInfo(boolean isOwner, byte[] bArr, String ownerName, String description,
            List<? extends SubscriberItem> subscribers) {
        Intrinsics.checkNotNullParameter(ownerName, "ownerName");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(subscribers, "subscribers");
        View view = this.getView();
        View view2 = null;
        ((ProfileImage) (view == null ? null : view.findViewById(R.id.ivConversation))).setEditable(isOwner);
        // The image is replaced only when bytes are present and non-empty; null or zero-length
        // data leaves the current image shown.
        if (!(bArr == null || !(!(bArr.length == 0)))) {
            View view3 = this.getView();
            ((ProfileImage) (view3 == null ? null : view3.findViewById(R.id.ivConversation))).setImage(bArr, this);
        }
        if (Logger2.f() > 0) {
            Logger2.b(null,
                    "conversation image is Null: " + (bArr != null) + " NotEmpty: "
                    + String.valueOf(bArr == null ? "NULL" : (Object) Boolean.valueOf(!(bArr.length == 0))));
        }
        View view4 = this.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvConversationOwner))).setText(getString(R.string.conversation_owner, ownerName));
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            ConversationDetails details = contract.model.getDetails();
            // -1 marks a count that is unavailable because details or stats are missing; setCounts
            // then shows "-1".
            long outcasts = -1L;
            ConversationStats stats;
            long invites;
            if (details != null && (stats = details.getStats()) != null) {
                invites = stats.invites;
            } else {
                invites = -1L;
            }
            // Narrowing to int keeps only the low 32 bits, so a count above Integer.MAX_VALUE
            // would show wrongly.
            int i2 = (int) invites;
            ConversationDetails details2 = contract.model.getDetails();
            if (details2 != null) {
                ConversationStats stats2 = details2.getStats();
                if (stats2 != null) {
                    outcasts = stats2.outcasts;
                }
            }
            int i3 = (int) outcasts;
            int i4 = (int) contract.model.getAnonymousCount();
            contract.view.setCounts(i2, i3, i4);
            SubscriberListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setItems(subscribers);
            }
            View view5 = this.getView();
            ((EditText) (view5 == null ? null : view5.findViewById(R.id.tvConversationDescription))).setText(description);
            View view6 = this.getView();
            ((EditText) (view6 == null ? null : view6.findViewById(R.id.tvConversationDescription))).setEnabled(isOwner);
            ChatSettingsFragmentContract contract2 = this.contract;
            if (contract2 != null) {
                // Refresh runs only after list and fields are filled, and only while the contract
                // is still set.
                contract2.refresh();
                // The invites counter is visible to the owner only.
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
            Intrinsics.throwUninitializedPropertyAccessException("contract");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void setSubscriberButton(boolean canAddMembers, boolean canRequestIntroductions) {
        Drawable drawable;
        String str;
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
        View view10 = this.getView();
        ((ExtendedFloatingActionButton) (view10 == null ? null
                : view10.findViewById(R.id.fabAddConversationSubscriber))).setOnClickListener(new InviteClickListener(canAddMembers, this));
    }

    @Override
    public void setCounts(int i, int i2, int i3) {
        View view = this.getView();
        ((TextView) (view == null ? null : view.findViewById(R.id.tvConversationInvites))).setText(String.valueOf(i));
        View view3 = this.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(R.id.tvConversationOutcast))).setText(String.valueOf(i2));
        View view4 = this.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvConversationAnon))).setText(String.valueOf(i3));
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            // Leaving the screen does not stop the rest: resume still runs after returnToMain.
            if (!contract.model.isInConversation()) {
                if (Logger2.f() > 0) {
                    Logger2.b(null, "checkIfStillInConversation: You are not in the conversation!");
                }
                contract.view.returnToMain();
            }
            ChatSettingsFragmentContract contract2 = this.contract;
            if (contract2 != null) {
                contract2.resume();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("contract");
            throw null;
        }
    }

    @Override
    public void onStop() {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
            View view = this.getView();
            // The description is saved before super.onStop while the view and its text field still
            // exist.
            contract.saveDescription(((EditText) (view != null ? view.findViewById(R.id.tvConversationDescription) : null)).getText().toString());
            super.onStop();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        // Hooks up the conversation image once the view lifecycle is running.
        @DebugMetadata(c = "io.society.ui.conversation.settings.ChatSettingsFragment$onViewCreated$1", f = "ChatSettingsFragment.kt", l = {}, m = "invokeSuspend")
        final class OnViewCreatedBlock extends SuspendLambda implements Function2 {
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
                ResultKt.throwOnFailure(o);
                View root = ChatSettingsFragment.this.getView();
                ProfileImage image = (ProfileImage) (root == null ? null
                        : root.findViewById(R.id.ivConversation));
                ChatSettingsFragment fragment = ChatSettingsFragment.this;
                // The fragment serves as all three image listeners, including onImageSelected.
                image.setListeners(fragment, fragment, fragment);
                ChatSettingsFragment owner = ChatSettingsFragment.this;
                ChatSettingsFragmentContract contract = owner.contract;
                if (contract == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contract");
                    throw null;
                }
                View contentView = view;
                View root2 = owner.getView();
                View cameraIcon = (ImageView) ((ProfileImage) (root2 == null ? null
                        : root2.findViewById(R.id.ivConversation)))
                        .findViewById(R.id.fabProfileCameraIcon);
                Objects.requireNonNull(contract);
                Intrinsics.checkNotNullParameter(contentView, "contentView");
                // The change-image click listener is attached only when isSubscribed() returns
                // false; when it returns true only a log line is written.
                if (contract.model.isSubscribed()) {
                    if (Logger2.f() > 0) {
                        Logger2.b(null, "User is subscribed they can edit the conversation image");
                    }
                } else if (cameraIcon != null) {
                    // A missing camera icon leaves the image without a click action.
                    cameraIcon.setOnClickListener(new ChangeImageClickListener(contract, contentView));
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
        // The adapter is attached right after the block is launched.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(lifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OnViewCreatedBlock(null));
        View view2 = this.getView();
        ((RecyclerView) (view2 == null ? null : view2.findViewById(R.id.listConversationConnections))).setAdapter(this.adapter);
    }

    @Override
    public void onImageSelected(byte[] bArr, long j) {
        ChatSettingsFragmentContract contract = this.contract;
        if (contract != null) {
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
    public void deselectSubscriber(SubscriberItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.setSelected(false);
        SubscriberAdapter adapter = this.adapter;
        if (adapter != null) {
            SubscriberListAdapter.updateItem(adapter, item, null, 2, null);
        }
    }

    @Override
    public void showAddSubscribersDialog(List<Endpoint> nonSubscribers) {
        Intrinsics.checkNotNullParameter(nonSubscribers, "nonSubscribers");
        Context context = getContext();
        if (context != null) {
            EndpointPickerDialog.Companion.show(EndpointPickerDialog.Companion, context, nonSubscribers, this, new EndpointPickerDialog.Listener() {
                @Override
                public void onEndpointSelected(Endpoint endpoint) {
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                    BaseContract contract = ChatSettingsFragment.this.contract;
                    if (contract == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("contract");
                        throw null;
                    }
                    Objects.requireNonNull(contract);
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                    List list = CollectionsKt.listOf(endpoint.info.federationId);
                    ChatSettingsModel model = (ChatSettingsModel) contract.model;
                    Objects.requireNonNull(model);
                    Intrinsics.checkNotNullParameter(list, "subscribers");
                    NetworkClient client = model.client;
                    ConversationId conversationId = model.conversationId;
                    // The client is refreshed before the add request is sent.
                    client.refresh();
                    Conversations.addSubscribers(conversationId, list, NetworkClient.current());
                }

                @Override
                public void onEndpointDeselected(Endpoint endpoint) {
                    Intrinsics.checkNotNullParameter(endpoint, "endpoint");
                }
            }, null, true, 16);
        }
    }

    @Override
    public void showActionUnavailable(SubscriberItem item) {
        // The message is built lazily from the item's endpoint label.
        ContextUtils.showMessage(this, new UnperformableActionMessage(item));
    }

    @Override
    public void selectSubscriber(SubscriberItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.setSelected(true);
        SubscriberAdapter adapter = this.adapter;
        if (adapter != null) {
            SubscriberListAdapter.updateItem(adapter, item, null, 2, null);
        }
    }
}
