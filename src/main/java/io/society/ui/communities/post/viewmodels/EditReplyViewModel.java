/*
 * Backs the screen that edits an existing reply. It holds the editable text and the submit-button
 * flags, and takes every header value (title, subtitle, placeholder, selection, color and
 * position) from the ActiveReplyViewModel it wraps, so both screens read and write the same
 * LiveData objects. The constructor clears the shared selection, recolors the shared header and
 * loads the reply's current text. The subscribed submit path sends replyText as a single-part
 * Message through miviVia.editMessage, then clears focus and the keyboard. isSubmitted is set true
 * in the finally block unless a ValidationException was caught.
 */
package io.society.ui.communities.post.viewmodels;

import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import billing.BillingScreen;

import kotlin.jvm.internal.Intrinsics;

import app.message2.BodyPart;
import app.message2.Message;

import kotlin.jvm.functions.Function0;

import io.society.R;
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel;

import kotlin.Unit;

import logging.Logger2;

import app.messaging.ConversationId;

import app.reply.ReplyListState;

import app.subscription.SubscriptionClickListener;

import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;

import app.model2.ActionType;
import app.model2.ItemType;

import app.ui.AndroidUtils;

import app.wire.ValidationException;

public final class EditReplyViewModel extends MiviViaCoreConnectionAwareViewModel implements ReplyListState, BillingScreen, ChangeListener {

    public final ConversationId conversationId;
    public final MessageKey messageId;
    public final ActiveReplyViewModel activeReplyViewModel;
    /**
     * Editor text. It starts null, receives the reply's current text from the constructor's
     * postValue, is posted null again after a successful edit, and is exposed as getStatusText().
     */
    public final MutableLiveData<String> replyText;
    /**
     * isSubmitVisible and isSubmitEnabled are exposed as isVisible() and isLoading3(); both start
     * true.
     */
    public final MutableLiveData<Boolean> isSubmitVisible;
    public final MutableLiveData<Boolean> isSubmitEnabled;
    /**
     * Starts false and turns true once a submit finishes without a caught ValidationException.
     */
    public final MutableLiveData<Boolean> isSubmitted;

    public EditReplyViewModel(ConversationId conversationID, MessageKey messageID, ActiveReplyViewModel activeReplyViewModel) {
        super(null,null,null,null,15);
        // All three arguments must be non-null; a null one throws here, before any field is set.
        Intrinsics.checkNotNullParameter(conversationID, "conversationID");
        Intrinsics.checkNotNullParameter(messageID, "messageID");
        Intrinsics.checkNotNullParameter(activeReplyViewModel, "activeReplyViewModel");
        this.conversationId = conversationID;
        this.messageId = messageID;
        this.activeReplyViewModel = activeReplyViewModel;
        this.replyText = new MutableLiveData<>(null);
        this.isSubmitVisible = new MutableLiveData<>(true);
        this.isSubmitEnabled = new MutableLiveData<>(true);
        this.isSubmitted = new MutableLiveData<>(false);
        // activeReplyViewModel hands out its own LiveData, so these two posts change the active
        // reply's header as well. The selection is cleared and the purple color resource is put
        // into getUnreadCount().
        activeReplyViewModel.getSelectionState().postValue(false);
        activeReplyViewModel.getUnreadCount().postValue(R.color.mivivia_purple_20_percent);
        // The editor starts with the reply's existing text, the text activeReplyViewModel.getTitle()
        // shows: read from the reply itself, since the header posts its title (postValue) and a header
        // built just before this model (EditReplyFragment builds both at once) has not set it yet.
        replyText.postValue(miviVia.getMessage(messageID).descriptor.toText());
    }

    /**
     * The header getters return the wrapped model's LiveData objects themselves, so observers on
     * this screen and on the active reply see the same values.
     */
    @Override
    public MutableLiveData<String> getTitle() {
        return activeReplyViewModel.getTitle();
    }

    @Override
    public MutableLiveData<String> getPlaceholderText() {
        return activeReplyViewModel.getPlaceholderText();
    }

    @Override
    public MutableLiveData<String> getSubtitle() {
        return activeReplyViewModel.getSubtitle();
    }

    /**
     * The ReplyListState slots are reused for the editor: the status text is the editable reply,
     * isVisible() is isSubmitVisible and isLoading3() is isSubmitEnabled.
     */
    @Override
    public MutableLiveData<String> getStatusText() {
        return replyText;
    }

    @Override
    public MutableLiveData<Boolean> isVisible() {
        return isSubmitVisible;
    }

    @Override
    public MutableLiveData<Boolean> isLoading3() {
        return isSubmitEnabled;
    }

    @Override
    public MutableLiveData<Integer> getUnreadCount() {
        return activeReplyViewModel.getUnreadCount();
    }

    @Override
    public int getPosition() {
        return activeReplyViewModel.getPosition();
    }

    @Override
    public MutableLiveData<Boolean> getSelectionState() {
        return activeReplyViewModel.getSelectionState();
    }

    @Override
    public void attachView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.activeReplyViewModel.attachView(view);
    }

    /**
     * Change notifications are ignored, so the loaded text is not refreshed while editing.
     */
    @Override
    public void onChanged(ChunkRecord change, ActionType action, ItemType changeType) {
    }

    @Override
    public void onDeleted(ChunkRecord change, MessageKey lastInChain, ItemType type) {

    }

    @Override
    public void onViewClicked(View view) {
        // Java reaches a Kotlin interface's default body through DefaultImpls; openBilling
        // receives this screen as the BillingScreen.
        BillingScreen.DefaultImpls.openBilling(this, view);
    }

    @Override
    public SubscriptionClickListener.SubscriptionActions getBillingSource() {
        final EditReplyViewModel model = this;
        return new SubscriptionClickListener.SubscriptionActions() {
            @Override
            public void onSubscribeRequested(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                model.showSubscribeSnackbar(view, R.string.replies);
            }

            @Override
            public void onSubscribedClick(final View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                final EditReplyViewModel model = EditReplyViewModel.this;

                // Hands the edit to talkToMCPWhenConnected as a Function0; the body below builds
                // the message and performs the edit.
                MiviViaCoreConnectionAwareViewModel.talkToMCPWhenConnected(model, view, 0, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        boolean failed = false;
                        try {
                            Message message = new Message();
                            // The body is whatever replyText holds at this moment, read with
                            // getValue(); a postValue that is still pending is not seen.
                            message.addPart(new BodyPart(replyText.getValue()));

                            model.miviVia.editMessage(conversationId,messageId,message,null,null,null);
                        } catch (ValidationException e) {
                            failed = true;
                            Logger2.logException(e);
                        } finally {
                            // update replyText to null to clear old text data, unless the edit failed
                            if (!failed) {
                                model.replyText.postValue(null);
                            }
                            // Focus is cleared on the button's parent only when that parent is a
                            // ConstraintLayout; any other parent is left as is. The keyboard is
                            // hidden in every case.
                            ViewParent parent = view.getParent();
                            ConstraintLayout layout = null;
                            if (parent instanceof ConstraintLayout) {
                                layout = (ConstraintLayout) parent;
                            }
                            if (layout != null) {
                                layout.clearFocus();
                            }
                            AndroidUtils.hideKeyboard(view);
                            // Not set after a logged ValidationException, so the screen stays
                            // open with the text.
                            if (!failed) {
                                // setValue takes effect at once, unlike the postValue above, and
                                // LiveData allows it only on the main thread.
                                isSubmitted.setValue(true);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                },2, null);
            }
        };
    }

    /**
     * ViewModelProvider factory that passes its three stored arguments to a new EditReplyViewModel
     * on each create().
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ConversationId conversationId;
        public final MessageKey messageId;
        public final ActiveReplyViewModel activeReplyViewModel;
        public Factory(ConversationId conversationID, MessageKey messageID, ActiveReplyViewModel activeReplyViewModel) {
            super();
            // Only activeReplyViewModel is checked here. A null ID is stored and rejected when
            // create() runs the constructor.
            Intrinsics.checkNotNullParameter(activeReplyViewModel, "activeReplyViewModel");
            this.conversationId = conversationID;
            this.messageId = messageID;
            this.activeReplyViewModel = activeReplyViewModel;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // The unchecked cast assumes modelClass is EditReplyViewModel or a supertype; any
            // other class throws ClassCastException where the result is used.
            return (T) new EditReplyViewModel(conversationId, messageId, activeReplyViewModel);
        }
    }
}
