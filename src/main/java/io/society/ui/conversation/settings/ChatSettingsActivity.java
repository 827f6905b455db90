/*
 * Runs the settings screen for one conversation. onCreate reads the conversation ID from a JSON
 * string extra, builds a ChatSettingsActivityContract around this activity, and starts
 * ChatSettingsInitSuccessCoroutine on the contract's scope. The activity implements
 * EndpointListener, so its callbacks fill the toolbar title field, add ChatSettingsFragment, sync
 * the mute switch and show error toasts. The contract listens to the interactor only between
 * onStart and onStop, and its scope is cancelled in onDestroy. Title edits are saved after a delay
 * by SaveTitleAction, and finish saves any pending description and title before returning the ID
 * as the result.
 */
package io.society.ui.conversation.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.contracts.ChatSettingsActivityContract;
import app.contracts.ChatSettingsFragmentContract;
import app.contracts.ChatSettingsInitSuccessCoroutine;
import app.events.EndpointListener;
import app.invite.ChatSettingsFragment;
import app.listener2.AppHelpersKt;
import app.interactors.ConversationScopedInteractor;
import app.text.JsonObject;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import kotlinx.coroutines.CoroutineScopeKt;
import app.intent.TimerScheduler;
import app.intent.VibrationHelper;
import app.util3.EditTextExtensionsKt;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.customviews.lottie.SocietySwitchLottieView;
import io.society.ui.common.SocietyObservableActivity;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ChatSettingsActivity extends SocietyObservableActivity implements EndpointListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onEndpointAdded. finish reads it and throws UninitializedPropertyAccessException
     * while it is still null, so the screen expects an endpoint to have been added before it
     * closes.
     */
    public ChatSettingsFragment fragment;
    /**
     * Parsed in onCreate and written back into the result intent by finish.
     */
    public ConversationId conversationID;
    /**
     * Stays null if reading or parsing the ID throws in onCreate, which is why onDestroy checks it
     * before cancelling.
     */
    public ChatSettingsActivityContract contract;
    /**
     * Found in onCreateOptionsMenu. It is null until the menu is inflated, or when the mute item
     * has no switch view, and onFlagsChanged then does nothing.
     */
    public SocietySwitchLottieView muteSwitch;
    /**
     * Becomes true on a focused title edit and false when SaveTitleAction runs. While it is true,
     * a delayed save is still pending, so finish saves the title itself.
     */
    public boolean titleChanged = false;
    /**
     * TitleChangeListener schedules every title save on this scheduler under one fixed key.
     */
    public final TimerScheduler debouncer = new TimerScheduler();

    public ChatSettingsActivity() {
        super(R.layout.activity_conversation_settings);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extra, parsing the JSON and building the contract all sit in this block. Any
        // exception closes the task instead of leaving the screen with no conversation.
        try {
            this.conversationID = ConversationId.fromData(
                    new JsonObject(getIntent().getStringExtra("io.society.activities.ConversationActivity_Conversion_ID")));
            this.contract = new ChatSettingsActivityContract(this, this.conversationID);
            // The coroutine runs in contract.contractScope, the scope that onDestroy cancels, so
            // it does not outlive the activity.
            AppHelpersKt.asyncCoroutineWithDefaults(
                    contract.contractScope,
                    null,
                    0,
                    new ChatSettingsInitSuccessCoroutine(contract, null),
                    3,
                    null
            );
        } catch (Exception e) {
            // finishAffinity closes this activity together with the activities below it in the
            // same task.
            finishAffinity();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
            // Every lookup below accepts null, so a missing menu, item or action view simply
            // leaves muteSwitch null.
            final MuteChangeListener muteChangeListener;
            getMenuInflater().inflate(R.menu.chat_settings_menu, menu);
            final MenuItem muteButton = (menu != null) ? menu.findItem(R.id.menu_item_mute) : null;
            final View muteActionView = (muteButton != null) ? muteButton.getActionView() : null;
            final SocietySwitchLottieView muteSwitch = (muteActionView != null) ?
                    (SocietySwitchLottieView) muteActionView.findViewById(R.id.swMute) : null;
            // Kept in a field so later onFlagsChanged calls can move the switch without searching
            // the menu again.
            this.muteSwitch = muteSwitch;
            // The listener is attached only after the view is found; changes to the switch then
            // reach MuteChangeListener.
            if (muteSwitch != null) {
                muteChangeListener = new MuteChangeListener();
                muteSwitch.setOnCheckChangedListener(muteChangeListener);
            }
        return true;
    }

    @Override
    public void onContentCreated() {
        // The toolbar becomes the action bar. Its up arrow goes through the back-pressed
        // dispatcher, so it behaves like the back button.
        setSupportActionBar((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar));
        ((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar)).setUpNavigationListener(new UpNavigationListener());
        final MiviViaEditText etTitle = findViewById(R.id.etConversationSettingsTitle);
        Intrinsics.checkNotNullExpressionValue(etTitle, "etConversationSettingsTitle");
        // Every text change reaches TitleChangeListener, which ignores changes while the field
        // lacks focus. As a result, setText from updateTitle on an unfocused field does not count
        // as a user edit.
        EditTextExtensionsKt.setTextChangedListener(etTitle, new TitleChangeListener());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so interactor callbacks reach the contract only
        // while the activity is started.
        this.contract.interactor.addListener(this.contract);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Each time the menu is prepared, the current muted state is passed to the contract's
        // listener with animate false, so the switch jumps to that state without animating.
        contract.listener.onFlagsChanged(contract.interactor.isMuted(), false);
        return true;
    }

    @Override
    public void onEndpointAdded(String title, String titleHint, ConversationId conversationId, boolean flag) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        this.updateTitle(title, titleHint, flag);
        final String id = conversationId.toString();
        Intrinsics.checkNotNullExpressionValue(id, "conversationId.toString()");
        final ChatSettingsFragment chatSettingsFragment = new ChatSettingsFragment();
        final Bundle args = new Bundle(1);
        args.putString("io.society.activities.ConversationActivity_Conversion_ID", id);
        chatSettingsFragment.setArguments(args);
        this.fragment = chatSettingsFragment;
        final FragmentManager manager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "supportFragmentManager");
        final ChatSettingsFragment toAdd = fragment;
        if (toAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
            throw null;
        }
        AppHelpersKt.addFragmentToBackStack
                    (manager,
                        R.id.endpointContent,
                        toAdd,
                        null,
                        false,
                        null,
                        28);
    }

    @Override
    public void onRefresh() {
        // Closes the whole task, in the same way as a failed onCreate.
        finishAffinity();
    }

    @Override
    public void onStop() {
        // The contract is removed before super.onStop, mirroring the order used in onStart.
        contract.interactor.removeListener(contract);
        super.onStop();
    }

    @Override
    public void onFlagsChanged(boolean muted, boolean animate) {
        final SocietySwitchLottieView muteSwitch = this.muteSwitch;
        // The switch moves only when its state differs from muted, so repeated calls with the same
        // value do nothing.
        if (muteSwitch != null && muteSwitch.checked != muted) {
            muteSwitch.animateChecked(muted, animate);
        }
    }

    @Override
    public void onDestroy() {
        // contract is null when onCreate failed before creating it. Otherwise, cancelling its
        // scope stops the init coroutine launched in onCreate.
        if (contract != null) {
            CoroutineScopeKt.cancel(contract, (java.util.concurrent.CancellationException) null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        final ChatSettingsFragment fragment = this.fragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
            throw null;
        }
        final ChatSettingsFragmentContract chatSettingsFragmentContract = fragment.contract;
        final View fragmentView = fragment.getView();
        final EditText description = (EditText) (fragmentView == null ? null
                : fragmentView.findViewById(R.id.tvConversationDescription));
        chatSettingsFragmentContract.updateDescription(
                description.getText().toString());
        // titleChanged is still true only if SaveTitleAction has not run since the last edit. In
        // that case the title is saved here directly with setConversationTitle, without going
        // through runIfAllowed.
        if (titleChanged) {
            contract.setConversationTitle(String.valueOf(((MiviViaEditText) ((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar))
                    .findViewById(R.id.etConversationSettingsTitle)).getText()), "");
        }
        Intent intent = getIntent();
        final ConversationId conversationId = this.conversationID;
        if (conversationId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("conversationID");
            throw null;
        }
        // Reuses the launching intent, replacing its ID extra with the JSON form of
        // conversationID.
        intent.putExtra("io.society.activities.ConversationActivity_Conversion_ID", conversationId.toData().toString());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onEndpointUpdated(final Conversation conversation, final boolean flag) {
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        String title = conversation.title;
        // The conversation's own title is shown as text, and getDisplayTitle(5) is used as the
        // hint.
        String string = conversation.getDisplayTitle(5);
        Intrinsics.checkNotNullExpressionValue(string, "conversation.getSyntheti…tle(ConversationItem.MAX)");
        updateTitle(title, string, flag);
    }

    @Override
    public void onPairChanged(String title, String error) {
        if (title != null && !StringsKt.isBlank(title)) {
            error = getString(R.string.error_with_arg, new Object[]{title});
        } else if (error == null || StringsKt.isBlank(error)) {
            String string = getString(R.string.conversation);
            error = getString(R.string.error_with_arg, new Object[]{string});
        }
        Intrinsics.checkNotNullExpressionValue(error, "if (conversationTitle !=\u2026.conversation))\n        }");
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing when title is null. An empty title keeps the current text but still updates the
     * hint, the caret and the enabled state. isAllowed false disables editing of the field.
     */
    public final void updateTitle(String title, String titleHint, boolean isAllowed) {
        if (title != null) {
            if (title.length() > 0) {
                ((MiviViaEditText) ((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar))
                        .findViewById(R.id.etConversationSettingsTitle)).setText(title);
            }
            ((MiviViaEditText) ((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar))
                    .findViewById(R.id.etConversationSettingsTitle)).setHint(titleHint);
            // Only a focused field has its caret moved to title.length(). For "Hello" that is 5;
            // an empty title puts the caret at 0.
            if (((MiviViaEditText) findViewById(R.id.etConversationSettingsTitle)).isFocused()) {
                ((MiviViaEditText) findViewById(R.id.etConversationSettingsTitle)).setSelection(title.length());
            }
            ((MiviViaEditText) ((SocietyToolbar) findViewById(R.id.conversationSettingsToolbar))
                    .findViewById(R.id.etConversationSettingsTitle)).setEnabled(isAllowed);
        }
    }

    /**
     * Receives each new text of the title field. Only changes made while the field has focus are
     * treated as user edits.
     */
    private final class TitleChangeListener extends Lambda implements Function1 {
        TitleChangeListener() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            String it = (String) o;
            Intrinsics.checkNotNullParameter(it, "it");
            boolean hasFocus = ((MiviViaEditText) findViewById(R.id.etConversationSettingsTitle))
                    .hasFocus();
            if (hasFocus) {
                titleChanged = true;
                // Saves the title once the user stops typing for three seconds
                debouncer.scheduleTimer(3000L,
                        "io.society.ui.activity.conversation.settings.ChatSettingsActivity_CHANGE_TITLE_KEY",
                        new SaveTitleAction(ChatSettingsActivity.this));
            }
            return Unit.INSTANCE;
        }
    }
    private final class UpNavigationListener extends Lambda implements Function0 {
        UpNavigationListener() {
            super(0);
        }
        @Override
        public Object invoke() {
            getOnBackPressedDispatcher().onBackPressed();
            return Unit.INSTANCE;
        }
    }
    /**
     * Receives the switch and its new checked state. It gives a short vibration with pattern {10},
     * then writes to the repository only when the value differs from the interactor's muted state.
     * A switch change that merely mirrors the stored state therefore causes no write. It expects
     * contract.interactor to be a ConversationScopedInteractor, since the cast throws otherwise.
     */
    private final class MuteChangeListener extends Lambda implements Function2 {
        MuteChangeListener() {
            super(2);
        }
        @Override
        public Object invoke(Object o, Object o2) {
            final SocietySwitchLottieView it = (SocietySwitchLottieView) o;
            final boolean enabled = (Boolean) o2;
            Intrinsics.checkNotNullParameter(it, "$noName_0");
            final VibrationHelper.VibrationPattern pattern = new VibrationHelper.VibrationPattern(new Long[]{10L});
            VibrationHelper.INSTANCE.vibrate(ChatSettingsActivity.this, pattern);
            if (((ConversationScopedInteractor) contract.interactor).isMuted() != enabled) {
                final ConversationScopedInteractor interactor = (ConversationScopedInteractor) contract.interactor;
                interactor.repository.setConversationMuted(interactor.conversationId, enabled);
            }
            return Unit.INSTANCE;
        }
    }

}
