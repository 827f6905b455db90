/*
 * Builds the developer panel preference screen and ties two hidden preferences to background
 * coroutines. onCreatePreferences inflates the dev panel XML and hides the subscriptions debug
 * entry. It gives three clear actions DeveloperPanelClickListener instances that differ only by
 * the integers 0, 1 and 2. onViewCreated looks up the Navigator token and override preferences,
 * hides and disables them, stores them in fields and launches NavigatorTokenJob and
 * NavigatorPolicyOverrideCollector in the view lifecycle scope. A NavigatorContract is registered
 * in onStart and unregistered in onStop, and counts arriving through onCount are shown as a
 * message.
 */
package io.society.ui.settings;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import listeners.CallbackAdapter;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

import kotlinx.coroutines.Dispatchers;

import app.contracts2.LoggingExceptionHandler;
import app.contracts2.NavigatorContract;

import app.events.RecordListener;

import app.interactors2.EmptyInteractorOne;

import io.society.R;
import app.ui.ContextUtils;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.icons.BaseSettingsFragment;
import app.icons.DeveloperPanelClickListener;
import app.icons.NavigatorPolicyOverrideCollector;
import app.icons.NavigatorTokenJob;

import app.subscription3.RecordSet;

import kotlinx.coroutines.CompletableJob;

/**
 * Implements RecordListener, whose onCount and onRecord callbacks are defined below.
 */
public final class DeveloperPanelSettingsFragment
    extends BaseSettingsFragment
    implements RecordListener {
    @SuppressWarnings("unused")
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Null until onViewCreated runs, and still null after it if the navigator override key yields
     * no preference.
     */
    public Preference overrideNavigatorPreference;
    /**
     * Null until onViewCreated runs, and still null after it if the P2P tokens key yields no
     * preference.
     */
    public Preference p2pTokensPreference;
    public NavigatorContract subscriptionHandler;

    public DeveloperPanelSettingsFragment() {
        // The job, scope and handler built here are not kept
        new EmptyInteractorOne();
        final CompletableJob contractJob = JobKt.Job(null);
        CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().getImmediate().plus(contractJob));
        new LoggingExceptionHandler(CoroutineExceptionHandler.Key);
        // The same instance is registered in onStart and unregistered in onStop, so it must not be replaced
        // between those calls.
        this.subscriptionHandler = new NavigatorContract();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreatePreferences(
        final Bundle savedInstanceState,
        final String rootKey
    ) {
        // Must come first, because every bindPreference call below looks up a key in this XML, and
        // a missing key is skipped by its null check.
        this.setPreferencesFromResource(
            R.xml.dev_panel_preferences,
            rootKey
        );

        // The subscriptions debug preference is switched off.
        final String debugSubscriptionsKey =
            getString(R.string.mivivia_subs_debug_key);
        final Preference debugSubscriptions =
            this.bindPreference(debugSubscriptionsKey);
        if (null != debugSubscriptions) {
            final boolean debugUiEnabled = false;
            debugSubscriptions
                .setEnabled(debugUiEnabled)
            ;
            debugSubscriptions
                .setVisible(debugUiEnabled)
            ;
        }

        // Clear all outcasted users
        final String clearOutcastedUsersKey =
            getString(R.string.clear_outcasted_users_key);
        final Preference clearOutcastedUsers =
            this.bindPreference(clearOutcastedUsersKey);
        if (null != clearOutcastedUsers) {
            // Each clear action gets its own listener holding this fragment. The second argument
            // (0 here, 1 and 2 below) is the only one that differs between them.
            clearOutcastedUsers.setOnPreferenceClickListener(new DeveloperPanelClickListener(
                this,
                0));
        }

        // Clear all outcasted conversations
        final String clearOutcastedConversationsKey =
            getString(R.string.clear_outcasted_conversation_key);
        final Preference clearOutcastedConversations =
            this.bindPreference(clearOutcastedConversationsKey);
        if (null != clearOutcastedConversations) {
            clearOutcastedConversations.setOnPreferenceClickListener(new DeveloperPanelClickListener(
                this,
                1));
        }

        // Zeroization edit
        final String clearZeroizationEditKey =
            getString(R.string.zeroization_edit_key);
        final Preference clearZeroizationEdit =
            this.bindPreference(clearZeroizationEditKey);
        if (null != clearZeroizationEdit) {
            clearZeroizationEdit.setOnPreferenceClickListener(new DeveloperPanelClickListener(
                this,
                2));
        }
    }

    @Override
    public void onViewCreated(
        final View view,
        final Bundle savedInstanceState
    ) {
        // The superclass sets up the view first, and only then are preferences looked up and
        // coroutines launched on the view lifecycle.
        super.onViewCreated(view,
            savedInstanceState);

        // Get the Navigator token preference
        final String p2pTokenPreferenceKey =
            getString(R.string.navigator_p2p_tokens_key);
        Preference p2pTokenPreference =
            this.bindPreference(p2pTokenPreferenceKey);
        // The token preference is both hidden and disabled, so it is neither shown nor clickable.
        if (null != p2pTokenPreference) {
            p2pTokenPreference
                .setEnabled(false);
            p2pTokenPreference
                .setVisible(false);
        }
        // The field is assigned before the launch below, which hands this fragment to
        // NavigatorTokenJob. It may hold null.
        this.p2pTokensPreference = p2pTokenPreference;
        // The view lifecycle scope is cancelled when the view is destroyed, so this job stops with
        // the view, and each new view launches a new one.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(
                this.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NavigatorTokenJob(
                this,
                null));

        // Navigator override
        final String navigatorOverrideKey = getString(R.string.navigator_override_key);
        Preference navigatorOverridePreference = bindPreference(navigatorOverrideKey);
        if (null != navigatorOverridePreference) {
            navigatorOverridePreference.setEnabled(false);
            navigatorOverridePreference.setVisible(false);
            // The listener is attached even though the preference is hidden and disabled, so it
            // stays in place if either state is changed later.
            navigatorOverridePreference.setOnPreferenceClickListener(new CallbackAdapter(
                navigatorOverridePreference, this));
        }
        // Stored before the collector is launched, and may be null when the key yields no
        // preference.
        this.overrideNavigatorPreference = navigatorOverridePreference;
        // This collector is also launched in the view lifecycle scope, with this fragment and null
        // as its arguments, so it is cancelled when the view is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(
            getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NavigatorPolicyOverrideCollector(
            this, null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCount(
        final int count
    ) {
        // The count is wrapped in IntArgumentProvider, a no-argument function that returns it,
        // before it is passed to ContextUtils.
        ContextUtils.showMessage(
            this,
            new IntArgumentProvider(count)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        // Pairs with the unregister call in onStop. An unmatched call on either side leaves the
        // contract registered or unregistered unevenly.
        this.subscriptionHandler.register();
    }

    /** {@inheritDoc} */
    @Override
    public void onRecord(
        RecordSet subscriptionState
    ) {
        // Subscription state changes need no handling here.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();

        this.subscriptionHandler.unregister();
    }
}
