/*
 * Hosts a single conversation screen and acts as the ListView2 view for its ChatActivityViewModel.
 * onCreate reads the conversation id from the launching intent, builds the view model through a
 * factory around a ChatInteractor, hooks up its lifecycle observer and starts two setup
 * coroutines. A ReaderException while parsing the id shows an error and finishes the activity
 * instead. The view model then drives the screen through the callbacks here: the toolbar title,
 * the subscriber chips and their visibility, loading the chat navigation graph and opening
 * settings. Back presses are checked against the hosted ChatFragment's busy state and need
 * confirmation in a dialog while it is busy.
 */
package io.society.ui.conversation;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.bumptech.glide.Glide;

import io.society.R;
import io.society.contracts.ChatActivityViewModel;
import io.society.customviews.ChatToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.ui.conversation.normal.ChatFragment;
import io.society.ui.conversation.settings.ChatSettingsActivity;
import io.society.viewmodels.chat.ChatViewModel;

import java.util.ArrayList;
import java.util.List;

import app.contract.ListView2;

import kotlin.jvm.internal.Lambda;

import app.ui.listeners2.ChatToolbarSetChipsContinuation;

import app.chat3.ChatFragmentArgs;

import app.messaging.ConversationId;
import app.messaging.ProductArea;

import society.conversation.SocietyConversation;

import app.interactors.ChatInteractor;

import logging.Logger2;

import app.text.ReaderException;

import app.ui.dialog3.StarAlertDialog;

import ui.list.ItemListener;

import setup.InitUxJob;

import app.chat.coroutines.InitRestOfActivityJobKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;

import app.ui.ContextUtils;

import app.util3.ViewExtensionsKt;

public final class ChatActivity extends SocietyActivity implements ListView2 {

    /**
     * Index of the NavHostFragment picked in onBackPressed, so the first host found in the
     * fragment manager is the one checked.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Assigned in onCreate; the toolbar listener reads it on every event, so those handlers depend
     * on onCreate having got past the id parsing.
     */
    public ChatActivityViewModel viewModel;

    /**
     * The conversation with which the activity has been created.
     */
    public ConversationId conversationID;

    public ChatActivity() {
        super(R.layout.activity_conversation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // fromJsonString throws ReaderException on an id it cannot read, which skips all setup
            // below and reaches the catch. openSettings writes the id under this same extra key.
            conversationID = ConversationId.fromJsonString(getIntent()
                    .getStringExtra("io.society.activities.ConversationActivity_Conversion_ID"));
            ViewModelProvider.Factory factory = new ChatActivityViewModel.ViewModelFactory(
                    this, getConversationId(), new ChatInteractor(getConversationId(), null, null, 6));
            viewModel = new ViewModelProvider(this,
                    factory).get(ChatActivityViewModel.class);
            getLifecycle().addObserver(viewModel.lifecycleObserver);
            viewModel.view.onReady();
            // Runs in the view model's scope, which is cancelled when the view model is cleared
            // rather than when this activity instance is destroyed.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new InitUxJob(viewModel, null));
            // This job runs in the activity's lifecycle scope, is cancelled when the activity is
            // destroyed, and receives the activity itself.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> InitRestOfActivityJobKt.initRestOfActivityJob(this, (Continuation<? super Unit>) continuation));
        } catch (ReaderException formatException) {
            // Logs only when Logger2 reports a level above zero; the debug logs below use the same
            // guard.
            if (Logger2.getLevel() > 0) {
                Logger2.logError(formatException, "Error opening conversation");
            }
            // The error path ends in showLoadError, which also finishes the activity, so no
            // half-initialised screen stays open.
            showLoadError();
        }
    }

    @Override
    public void onDestroy() {
        // Release the in-memory image caches
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void showLoadError() {
        // Zero-argument function handed to ContextUtils.showMessage; the text is built from string
        // resources only when it is invoked, with the conversation label filled into the generic
        // error format.
        final class ChatLoadErrorMessage extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return getString(R.string.error_with_arg, getString(R.string.conversation));
            }

            public ChatLoadErrorMessage() {
                super(0);
            }
        }
        ContextUtils.showMessage(this, new ChatLoadErrorMessage());
        // Finishing here also closes the screen when the menu handler reports a load error through
        // the view model.
        finish();
    }

    @Override
    public void onContentCreated() {
        // Bridges toolbar events to the view model and its interactor; it is stored on the toolbar
        // and also handed to the chip adapter below.
        ChatToolbar.ToolbarListener listener = new ChatToolbar.ToolbarListener() {
            @Override
            public void onMenuClicked() {
                ChatActivityViewModel model = viewModel;
                ChatInteractor interactor = model.chatInteractor;
                // The choice depends on the conversation type. An unknown type is reported as a
                // load error, which closes the screen. Settings open when the interactor has
                // settings or the type is messaging. Any other type ignores the tap.
                if (interactor.conversationType == ProductArea.unknown) {
                    model.view.showLoadError();
                } else if (interactor.hasSettings()
                        || model.chatInteractor.conversationType == ProductArea.messaging) {
                    model.view.openSettings();
                }
            }

            @Override
            public boolean onItemLongClicked(View view, int i) {
                // The default implementation runs, but this method always returns false whatever
                // it did.
                ItemListener.DefaultImpls.onItemLongClicked(this, view);
                return false;
            }

            @Override
            public void onMuteChanged(boolean isMuted) {
                ChatInteractor interactor = viewModel.chatInteractor;
                // The mute flag is written straight to the repository for the interactor's
                // conversation id, without going through the view model.
                interactor.repository.setMuted(interactor.conversationId, isMuted);
            }

            @Override
            public void onItemClicked(View view, int i) {
                if (Logger2.getLevel() > 0) {
                    Logger2.logDebug(null, "onItemClicked: Clicked " + i);
                }
            }

            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        };
        ChatToolbar toolbar = findViewById(R.id.chatToolbar);
        // The listener has to be set before the block below, which reads it back from the toolbar
        // to build the chip adapter.
        toolbar.listener = listener;
        // The subscriber adapter is only attached once the list has a layout manager
        if (((RecyclerView) toolbar.findViewById(R.id.llConversationSubscribers)).getLayoutManager()
                != null) {
            ChatToolbar.ToolbarListener toolbarListener = toolbar.listener;
            if (toolbarListener != null) {
                // The adapter is created only when both a layout manager and a listener exist;
                // otherwise the subscriber list keeps whatever adapter it had.
                toolbar.chipAdapter = new ChatToolbar.ChipAdapter(this, toolbarListener);
                RecyclerView subscriberList = toolbar.findViewById(R.id.llConversationSubscribers);
                subscriberList.setAdapter(toolbar.chipAdapter);
            }
        }

        // Registers the toolbar with the base activity after its listener and adapter are wired.
        setToolbar(findViewById(R.id.chatToolbar));
    }

    @Override
    public void setToolbarTitle(String s) {
        if (Logger2.getLevel() > 0) {
            Logger2.logDebug(null, "setToolbarTitle: Title = " + s);
        }
        ChatToolbar ch = findViewById(R.id.chatToolbar);
        ch.setToolbarTitle(
                s);
    }

    @Override
    public void onReady() {}

    @Override
    public void openConversation(ConversationId conversationId) {
        // The id is converted to its string form and passed under the "conversation_id" argument
        // key. setGraph then replaces the graph of the host in chatContent, so each call restarts
        // navigation at the graph's start destination with these arguments.
        ChatFragmentArgs args = new ChatFragmentArgs(conversationId.toString());
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", args.conversationId);
        ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.chatContent)).getNavController().setGraph(
                R.navigation.chat_nav_graph, bundle);
    }

    @Override
    public void openSettings() {
        ConversationId conversationId = getConversationId();
        Intent intent = new Intent(this, ChatSettingsActivity.class);
        // Uses the same extra key that onCreate reads, so the settings screen receives the id the
        // same way this one did.
        intent.putExtra("io.society.activities.ConversationActivity_Conversion_ID", conversationId.toString());
        startActivity(intent);
    }

    @Override
    public void setSubscribers(List<SocietyConversation> subscribers) {
        ChatToolbar toolbar = findViewById(R.id.chatToolbar);
        // Chips are set asynchronously in the toolbar's own coroutine scope, so this method
        // returns before they appear.
        BuildersKt.launch(toolbar.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ChatToolbarSetChipsContinuation(toolbar, subscribers, null));
    }

    @Override
    public void showConversations(List<SocietyConversation> list) {
        // Conversations shown through the list contract are the toolbar subscribers, so both
        // callbacks update the same chips.
        setSubscribers(list);
    }

    /** No subscribers to show: the toolbar's subscriber list is hidden. */
    @Override
    public void showEmpty() {
        ChatToolbar toolbar = findViewById(R.id.chatToolbar);
        ViewExtensionsKt.setGone(toolbar.findViewById(R.id.llConversationSubscribers));
    }

    @Override
    public void hideEmpty() {
        ChatToolbar toolbar = findViewById(R.id.chatToolbar);
        // Reverses showEmpty by making the subscriber list visible again; the chips themselves are
        // left unchanged.
        ViewExtensionsKt.setVisible(toolbar.findViewById(R.id.llConversationSubscribers));
    }

    @Override
    public void showError(String text) {
        // The message supplier captures the text exactly as passed.
        ContextUtils.showMessage(this, () -> text);
    }

    @Override
    public void close() {
        finish();
    }

    public final ConversationId getConversationId() {
        return conversationID;
    }

    @Override
    public void onBackPressed() {
        // Starts true, so leaving is allowed whenever the busy check cannot complete: no host, no
        // chat fragment, or any exception.
        boolean canIgnoreResult = true;
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            List<NavHostFragment> navHostFragments = new ArrayList<>();
            for (Fragment fragment : fragments) {
                if (fragment instanceof NavHostFragment) {
                    navHostFragments.add((NavHostFragment) fragment);
                }
            }
            // Only the first NavHostFragment is checked; with none, get throws and the outer catch
            // keeps leaving allowed.
            NavHostFragment navHostFragment = navHostFragments.get(DEFAULT_VALUE);
            ChatFragment chatFragment = null;
            try {
                List<Fragment> childFragments = navHostFragment.getChildFragmentManager().getFragments();
                for (Fragment childFragment : childFragments) {
                    // An exact class comparison, so a subclass of ChatFragment would not be
                    // picked.
                    if (childFragment.getClass().equals(ChatFragment.class)) {
                        chatFragment = (ChatFragment) childFragment;
                        break;
                    }
                }
            } catch (IllegalStateException iex) {
                // Inner Fragment doesn't care bro.
                Logger2.logException(iex);
            }
            Boolean bool;
            // Three outcomes: null when no ChatFragment was found, true when busyState is null or
            // false, and false only when busyState is true. For example, busyState true gives
            // false here, canIgnoreResult becomes false, and the dialog appears instead of
            // leaving.
            if (chatFragment == null) {
                bool = null;
            } else {
                ChatViewModel chatViewModel = chatFragment.chatViewModel;
                Boolean processing = chatViewModel.busyState.getValue();
                bool = processing == null || !processing;
            }
            // A null result keeps the default of true, so back proceeds.
            if (null == bool) {
                if (Logger2.getLevel() > 0) {
                    Logger2.logDebug(null, "Could not find Chat Fragment in host returning true");
                }
            } else {
                canIgnoreResult = bool;
            }
        } catch (Exception ex) {
            if (Logger2.getLevel() > 0) {
                Logger2.logDebug(ex, "Exception when checking if chatFragment is idle");
            }
        }
        // An idle or unknown state takes the normal back behaviour; a busy state asks the user
        // first.
        if (canIgnoreResult) {
            super.onBackPressed();
        } else {
            StarAlertDialog sd = new StarAlertDialog(this);
            sd.setTitleText(this.getString(R.string.processing_media_in_chat_title));
            sd.setMessageText(this.getString(R.string.processing_media_in_chat_message));
            // The cancel button has no action, so staying only dismisses the dialog.
            sd.setCancelButton(R.string.stay_here, null, null);
            final class ProceedLeaveAction extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    ComponentActivity activity = ChatActivity.this;
                    // Confirming sends the back press through the dispatcher instead of calling
                    // super directly.
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return Unit.INSTANCE;
                }

                public ProceedLeaveAction() {
                    super(0);
                }
            }
            // The confirm button, shown in red, runs ProceedLeaveAction.
            sd.setConfirmButton(R.string.proceed, R.color.mivivia_red, new ProceedLeaveAction());
            sd.show();
        }
        
    }
}
