/*
 * Backs the editor for a reply nested under another reply in a post. It reuses an
 * ActiveReplyViewModel for the header fields, forwarding those ReplyListState getters, and keeps
 * its own text, permission and submitting state. Sending goes through the billing screen's
 * subscription actions. A subscribed click waits for a core connection, then builds a one-part
 * message from the current text and creates it under the parent key in the post's conversation.
 * The constructor also changes the shared ActiveReplyViewModel so its header is non-collapsible
 * with a fixed color, and nothing here restores those values.
 */
package io.society.ui.communities.post.viewmodels;

import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;


import billing.BillingScreen;

import app.message2.BodyPart;
import app.message2.Message;

import io.society.R;
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel;

import java.util.Objects;

import logging.Logger;

import app.messaging.ConversationId;

import kotlin.jvm.functions.Function0;

import app.reply.ReplyListState;

import app.subscription.SubscriptionClickListener;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PacketType;

import app.ui.AndroidUtils;

import app.wire.OSAdapter;
import app.wire.ValidationException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class CreateNestedReplyViewModel extends MiviViaCoreConnectionAwareViewModel implements ReplyListState, BillingScreen {
    public final ConversationId postId;
    public final MessageKey parentMessageId;
    /**
     * Shared, not owned: the constructor also changes this header model.
     */
    public final ActiveReplyViewModel activeReply;
    /**
     * Null until text is entered, and set back to null after a send that did not fail validation;
     * bound through getStatusText.
     */
    public final MutableLiveData<String> replyText;
    /**
     * Whether the post is published, read once at construction and exposed as isVisible; nothing
     * here updates it later.
     */
    public final MutableLiveData<Boolean> canPost;
    /**
     * Whether the conversation is on this device, read once at construction and exposed as
     * isLoading3.
     */
    public final MutableLiveData<Boolean> canEdit;
    public final MutableLiveData<Boolean> submitting;

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ConversationId postId;
        public final MessageKey parentMessageId;
        public final ActiveReplyViewModel activeReply;


        public Factory(ConversationId postID, MessageKey parentMessageID, ActiveReplyViewModel activeReplyViewModel) {
            Intrinsics.checkNotNullParameter(activeReplyViewModel, "activeReplyViewModel");
            this.postId = postID;
            this.parentMessageId = parentMessageID;
            this.activeReply = activeReplyViewModel;
        }

        @Override
        public <T extends ViewModel> T create( Class<T> aClass) {
            Intrinsics.checkNotNullParameter(aClass, "modelClass");
            return (T) new CreateNestedReplyViewModel(postId, parentMessageId, activeReply);
        }
    }

    public CreateNestedReplyViewModel(ConversationId postID, MessageKey parentMessageID, ActiveReplyViewModel activeReplyViewModel) {
        super(null, null, null, null, 15);
        Intrinsics.checkNotNullParameter(postID, "postID");
        Intrinsics.checkNotNullParameter(parentMessageID, "parentMessageID");
        Intrinsics.checkNotNullParameter(activeReplyViewModel, "activeReplyViewModel");
        this.postId = postID;
        this.parentMessageId = parentMessageID;
        this.activeReply = activeReplyViewModel;
        this.replyText = new MutableLiveData<>(null);
        this.canPost = new MutableLiveData<>(Boolean.valueOf(miviVia.isPublished(postID)));
        this.canEdit = new MutableLiveData<>(Boolean.valueOf(isConversationOnDevice(postID)));
        this.submitting = new MutableLiveData<>(Boolean.FALSE);
        // postValue is applied later on the main thread, so the header's flags change shortly
        // after construction rather than immediately.
        activeReplyViewModel.collapsible.postValue(Boolean.FALSE);
        activeReplyViewModel.colorRes.postValue(R.color.mivivia_blue_20_percent);
    }

    @Override
    public MutableLiveData<String> getPlaceholderText() {
        return this.activeReply.getPlaceholderText();
    }

    @Override
    public MutableLiveData<String> getTitle() {
        return this.activeReply.getTitle();
    }

    @Override
    public MutableLiveData<String> getSubtitle() {
        return this.activeReply.getSubtitle();
    }

    @Override
    public MutableLiveData<Boolean> isVisible() {
        return this.canPost;
    }

    @Override
    public MutableLiveData<String> getStatusText() {
        return this.replyText;
    }

    @Override
    public MutableLiveData<Boolean> isLoading3() {
        return this.canEdit;
    }

    @Override
    public MutableLiveData<Integer> getUnreadCount() {
        return activeReply.getUnreadCount();
    }

    @Override
    public int getPosition() {
        return activeReply.getPosition();
    }

    @Override
    public MutableLiveData<Boolean> getSelectionState() {
        return activeReply .getSelectionState();
    }

    /**
     * A direct click opens billing instead of sending; the reply is sent only through
     * onSubscribedClick of getBillingSource.
     */
    @Override
    public void onViewClicked( View view) {
        BillingScreen.DefaultImpls.openBilling(this, view);
    }

    @Override
    public SubscriptionClickListener.SubscriptionActions getBillingSource() {
        // Each call returns a new listener object, and every listener captures this view model.
        return new SubscriptionClickListener.SubscriptionActions() {
            @Override
            public void onSubscribeRequested( View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                CreateNestedReplyViewModel model = CreateNestedReplyViewModel.this;
                Objects.requireNonNull(model);
                BillingScreen.DefaultImpls.openBilling(model, view);
            }

            @Override
            public void onSubscribedClick( View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                CreateNestedReplyViewModel model = CreateNestedReplyViewModel.this;
                // The send runs only once the core connection is available; the numeric arguments
                // are passed as given.
                MiviViaCoreConnectionAwareViewModel.talkToMCPWhenConnected(model, view, 0, new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        Objects.requireNonNull(model);
                        Intrinsics.checkNotNullParameter(view, "view");
                        boolean failed = false;
                        try {
                            try {
                                Message message = new Message();
                                // The current text is read at send time and may be null if nothing
                                // was typed; any check on it is left to MessageManager, whose
                                // ValidationException is caught below.
                                message.addPart(new BodyPart(model.replyText.getValue()));

                                OSAdapter osAdapter = model.miviVia;
                                ConversationId conversationId = model.postId;
                                MessageKey parentMessageKey = model.parentMessageId;
                                PacketType normal = PacketType.normal;
                                osAdapter.ensureInitialized();

                                // The message is created in the post's conversation with the
                                // parent message key, so it is attached under the reply being
                                // answered.
                                MessageManager.createMessage(conversationId, message, normal, true, parentMessageKey);


                            } catch (ValidationException exception) {
                                // Only ValidationException marks a failure; any other exception
                                // propagates, but the finally block still runs with failed false,
                                // which clears the text and sets submitting.
                                failed = true;

                                // Logging is skipped entirely when no logger is registered.
                                if (Logger.loggerCount() > 0) {
                                    Logger.debug(exception, "There was a MiviViaException when trying to submitText");
                                }


                            }
                        } finally {
                            // Runs whether or not the send succeeded. Unless validation failed it
                            // clears the text; it drops focus from an enclosing ConstraintLayout
                            // if there is one, and hides the keyboard.
                            if (!failed) {
                                model.replyText.postValue(null);
                            }
                            ViewParent parent = view.getParent();
                            ConstraintLayout constraintLayout = null;
                            if (parent instanceof ConstraintLayout) {
                                constraintLayout =
                                        (ConstraintLayout) parent;
                            }
                            if (constraintLayout != null) {
                                constraintLayout.clearFocus();
                            }
                            AndroidUtils.hideKeyboard(view);
                            // submitting becomes TRUE after every attempt that did not fail
                            // validation, and nothing in this class sets it back to FALSE.
                            if (!failed) {
                                // setValue, unlike the postValue calls, requires the main thread,
                                // so this callback must run there.
                                model.submitting.setValue(Boolean.TRUE);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                }, 2, null);
            }
        };
    }

    @Override
    public void attachView( View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Forwards to the shared model, so the collapse toggle depends on its nestingLevel, not on
        // the collapsible flag posted in the constructor.
        activeReply .attachView(view);
    }
}
