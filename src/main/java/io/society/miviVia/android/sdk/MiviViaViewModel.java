/*
 * Base view model for screens that use OSAdapter. subscribedState is seeded in the constructor
 * from PremiumStatusChecker and refreshed by updateSubscriptions each time a lifecycle owner
 * observing subscriptionObserver resumes. lifecycleObserver forwards start and stop to onViewStart
 * and onViewStop, which subclasses override to attach and detach their own listeners. The
 * subscription helpers either run an action or route the user to billing, through
 * SubscriptionClickListener with SubscribeClickHandler, or through a snackbar whose button runs
 * BillingRedirectAction. The conversation checks first call checkLoggedIn on the adapter.
 */
package io.society.miviVia.android.sdk;


import android.content.Context;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import app.intent.PremiumStatusChecker;
import app.intent.VibrationHelper;
import logging.Logger2;
import app.messaging.BiActionConsumer;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.subscription.SubscriptionClickListener;
import app.transfer.MessageManager;
import app.transfer.SendTransfer;
import app.ui.ContextUtils;
import app.ui.StringConcat;
import kotlin.jvm.internal.Intrinsics;
import app.util.Strings;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import text.StringUtils;

import io.society.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * ViewModel superclass for all ViewModels that are using the [OSAdapter] SDK.
 *
 * A bunch of useful methods to reuse in all ViewModels.
 */
public class MiviViaViewModel extends ViewModel implements LifecycleObserver{
    /**
     * The adapter passed in, or the shared instance when the defaults constructor picks it; the
     * subscription checker and the conversation checks read it.
     */
    public final OSAdapter miviVia;
    public final MutableLiveData<Boolean> subscribedState;
    public final DefaultLifecycleObserver lifecycleObserver;
    public final DefaultLifecycleObserver subscriptionObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            if (Logger2.getLevel() > 0)
               Logger2.log(null, "isSubbed updated.");

            updateSubscriptions();

            MiviViaViewModel model = MiviViaViewModel.this;
            // postValue is asynchronous, so the value logged here may still be the one from before
            // this update.
            if (Logger2.getLevel() > 0)
                Logger2.log(null, Strings.format("isSubbed updated after ", model.subscribedState.getValue()));
        }
    };

    public MiviViaViewModel(OSAdapter miviVia) {
        super();
        Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        this.miviVia = miviVia;

        // Must follow the miviVia assignment, because getSubscriptionChecker builds its checker
        // from miviVia. Observers see the current status before any update.
        subscribedState = new MutableLiveData<>(getSubscriptionChecker().isSubscribedOrInFreeTrial());
        lifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                onViewStart();
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                // A ValidationException thrown by a subclass's onViewStop is swallowed, so the
                // stop callback always completes.
                try {
                    onViewStop();
                } catch (ValidationException e) {
                    // ignored
                }
            }
        };
    }

    // bit 1 of defaults selects the shared OSAdapter instance
    public MiviViaViewModel(OSAdapter miviVia, int defaults) {
        // Example: defaults = 1 ignores miviVia, even null, and uses OSAdapter.getInstance();
        // defaults = 0 passes miviVia through, where the null check rejects null.
        this((defaults & 1) != 0 ? OSAdapter.getInstance() : miviVia);
    }

    public MiviViaViewModel() {
        this(null, 1);
    }

    public void onViewStart() {
        // overridden by subclasses
    }

    public void onViewStop() {
        // overridden by subclasses
    }


    /**
     * A method that allows a [View] and [Context] to show the user subscription banners.
     */
    public final void showSubscribeSnackbar(View view, Integer attemptedAction) {
        Intrinsics.checkNotNullParameter(view, "contentView");
        // Uses the shared OSAdapter instance, not this model's miviVia.
        OSAdapter miviVia = OSAdapter.getInstance();
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");

        String actionString = null;
        // attemptedAction is a string resource id; when given, its text is placed into the
        // message.
        if (attemptedAction != null) {
            int attemptedActionInt = attemptedAction.intValue();
            actionString = view.getContext().getString(attemptedActionInt);
        }
        BillingRedirectAction action = new BillingRedirectAction(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(action, "action");

        VibrationHelper.INSTANCE.vibrate(view.getContext(), VibrationHelper.longPattern);
        Context context = view.getContext();

        String messageText;
        // Example: a null attemptedAction or a blank text gives get_subscribed; a non-blank text X
        // gives get_subscribed_with_action formatted with X.
        if (actionString == null || StringUtils.isBlank(actionString)) {
            messageText = context.getString(R.string.get_subscribed);
        } else {
            messageText = context.getString(R.string.get_subscribed_with_action, actionString);
        }

        Intrinsics.checkNotNullExpressionValue(messageText, "if (attemptedAction.isNu…ttemptedAction)\n        }");

        // LENGTH_INDEFINITE keeps the snackbar shown until it is dismissed; its subscribe button
        // runs BillingRedirectAction.
        ContextUtils.showSnackbar(view, messageText,
                view.getContext().getString(R.string.subscribe),
                BaseTransientBottomBar.LENGTH_INDEFINITE, action);
    }

    /**
     * Ignores str, i and o, and always shows the banner without an action text.
     */
    public static void showSubscribeSnackbarDefault(MiviViaViewModel viewModel, View view, Integer str, int
            i, Object o) {
        viewModel.showSubscribeSnackbar(view, null);
    }

    public final MutableLiveData<Boolean> isVisible2() {
        return subscribedState;
    }

    /**
     * Creates a subscription status checker for this SDK instance.
     */
    public final PremiumStatusChecker getSubscriptionChecker() {
        // A new checker is built on each call, so each status read goes through miviVia again.
        return new PremiumStatusChecker(miviVia);
    }

    /**
     * isSubscribed means the action needs a subscription, not that the user has one. The current
     * status and a SubscribeClickHandler go to SubscriptionClickListener, whose click handling
     * calls back into the handler: onSubscribedClick runs action, onSubscribeRequested opens
     * billing.
     */
    public final void subscriptionAwareAction(final View view, final boolean isSubscribed, final Function0<Unit> action) {
        if (isSubscribed) {
            final boolean isSubbed = getSubscriptionChecker().isSubscribedOrInFreeTrial();
            if (Logger2.getLevel() > 0)
                Logger2.log(null, StringConcat.concatWithBool("subscriptionAwareAction : subbed :", isSubbed));
            new SubscriptionClickListener(isSubbed, new SubscribeClickHandler(action)).onClick(view);
        } else {
            // Actions that need no subscription run at once, without reading the status.
            action.invoke();
        }
    }
    /**
     * Example: actionId 7 with subscriptionIds [3, 7] needs a subscription; an empty list never
     * does. A null element throws when unboxed.
     */
    public final void subscriptionAwareActionForId(View view, int actionId, List<Integer> subscriptionIds, Function0<Unit> action) {
        boolean needsSubscription = false;
        for (Integer num : subscriptionIds) {
            if (actionId == num.intValue()) {
                needsSubscription = true;
                break;
            }
        }
        subscriptionAwareAction(view, needsSubscription, action);
    }

    public final void updateSubscriptions() {
        boolean subscribed = getSubscriptionChecker().isSubscribedOrInFreeTrial();
        if (Logger2.getLevel() > 0)
            Logger2.log(null, StringConcat.concatWithBool("updateSubscriptions : isSubbed ", subscribed));

        MutableLiveData<Boolean> mutableLiveData = subscribedState;
        // postValue hands the value to the main thread, so observers see it later, not on return.
        mutableLiveData.postValue(subscribed);
    }


    /**
     * Checks if the conversation with the specified {@link ConversationId} is stored on the device.
     *
     * @param conversationID The unique identifier of the conversation to check.
     * @return {@code true} if a conversation with the specified ID is found on the device,
     *         {@code false} otherwise.
     */
    public final boolean isConversationOnDevice(ConversationId conversationID) {
        Intrinsics.checkNotNullParameter(conversationID, "conversationID");
        miviVia.checkLoggedIn();

        boolean result = ConversationManager.isConversationKnown(conversationID);

        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "isConversationOnDevice : " + conversationID + "  : " + result);
        }

        return result;
    }

    /**
     * Reports whether miviVia still holds a pending conversation for postID, after destroying
     * that post's fully acknowledged sends.
     */
    public final boolean isPostStored(ConversationId postID) {
        Intrinsics.checkNotNullParameter(postID, "postID");
        miviVia.checkLoggedIn();
        Logger logger = MessageManager.logger;
        ArrayList<SendTransfer> chunkTransferList = new ArrayList<>();

        // Each entry of transferStatuses goes to a BiActionConsumer built with postID and
        // chunkTransferList, the list the loop below walks.
        MessageManager.transferStatuses
                .forEach(new BiActionConsumer(postID, chunkTransferList));


        // transfers whose data was fully sent are destroyed before the check
        Iterator<SendTransfer> it = chunkTransferList.iterator();
        while (it.hasNext()) {
            SendTransfer sendStatus = it.next();

            // Total of all ackOffsets values; with no entries it is 0.
            Long sentData = CollectionsKt.sumOfLong(sendStatus.ackOffsets.values());
            Intrinsics.checkNotNullExpressionValue(sentData, "sentData");
            // A transfer counts as fully sent once that total reaches descriptor.timestamp.
            // Example: acks of 400 and 600 against 1000 sum to 1000, so the transfer is destroyed.
            if (sentData >= sendStatus.descriptor.timestamp) {
                sendStatus.destroy();
                if (Logger2.getLevel() > 0)
                    Logger2.log(null, "destorying a send status before checking publish");
            }
        }

        // The answer comes from the adapter's pending conversation, read only after the cleanup
        // above.
        return miviVia.readPendingConversation(postID) != null;
    }

}
