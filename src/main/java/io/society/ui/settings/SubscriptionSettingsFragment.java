/*
 * Shows the subscription settings screen, with a summary line describing the current subscription
 * state. A SubscriptionStateContract built around this fragment supplies that state when the
 * screen is created and on each resume. Between onStart and onStop the contract is registered with
 * its subscription provider, and state changes arrive through onRecord to refresh the summary.
 * onCount shows a message built from a string resource id.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import billing.DefaultSubscriptionProvider;
import billing.SubscriptionProvider;
import ui.signet.AppConfig;
import app.contracts2.SubscriptionStateContract;
import app.events.RecordListener;
import io.society.R;
import listeners.CallbackAdapter;
import app.icons.BaseSettingsFragment;
import app.subscription3.RecordSet;
import app.ui.ContextUtils;

public final class SubscriptionSettingsFragment extends BaseSettingsFragment implements RecordListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Created with the fragment itself, which receives onRecord and onCount callbacks as the
     * RecordListener.
     */
    public SubscriptionStateContract 
        mSubscriptionStateListener = new SubscriptionStateContract(this);

    public Preference mSubscriptionPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.subscription_preferences, rootKey);

        String key = getString(R.string.google_play_subs_key);
        bindPreference(key);

        key = getString(R.string.mivivia_subs_key);
        Preference pref = bindPreference(key);

        if (pref != null) {
            // Reads the state once at creation. Later changes reach the summary through onResume
            // and onRecord.
            RecordSet state = mSubscriptionStateListener.currentSubscriptionState();

            pref.setSummary(getString(R.string.subscription_state, describeSubscriptionState(state)));

            // The click listener receives this fragment and the preference.
            pref.setOnPreferenceClickListener(new CallbackAdapter(this, pref));
        }

        mSubscriptionPref = pref;

        key = getString(R.string.mivivia_subs_debug_key);
        pref = bindPreference(key);
        if (pref != null) {
            // Touches AppConfig; the value itself is not used
            int configValue = AppConfig.VERSION_CODE;
            // A constant false, so the debug entry is always disabled and hidden whenever its key
            // exists.
            boolean DEBUG_UI = false;
            pref.setEnabled(DEBUG_UI);
            pref.setVisible(DEBUG_UI);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        
        getListener().
                onValueSelected(
                        getString(R.string.subscriptions_title));

        RecordSet state = mSubscriptionStateListener.currentSubscriptionState();
        Preference pref = mSubscriptionPref;

        CharSequence desc = describeSubscriptionState(state);

        if (pref != null)
            pref.setSummary(desc);

    }

    @Override
    public void onStart() {
        super.onStart();
        SubscriptionStateContract contract = mSubscriptionStateListener;
        // The contract's source must be a DefaultSubscriptionProvider, or this cast throws
        // ClassCastException.
        SubscriptionProvider provider = (DefaultSubscriptionProvider) contract.subscriptionSource;
        provider.listeners.register(contract);
    
    }
    
    @Override
    public void onStop() {
        SubscriptionStateContract contract = mSubscriptionStateListener;
        SubscriptionProvider provider = (DefaultSubscriptionProvider) contract.subscriptionSource;
        // Unregisters before super.onStop(), the reverse of t3, which registers after super.onStart().
        provider.listeners.unregister(contract);
        super.onStop();
    }

    /**
     * Runs for each state change while registered, between onStart and onStop. If the subscription
     * key was absent, mSubscriptionPref is null and the update is skipped.
     */
    @Override
    public void onRecord(RecordSet subscriptionState) {
        Preference preference = mSubscriptionPref;

        CharSequence state = describeSubscriptionState(subscriptionState);

        if (preference != null) {
            preference.setSummary(state);
        }

    }

    public final String describeSubscriptionState(RecordSet subscriptionState) {
        // The mapping relies on the declaration order of RecordSet, so reordering its constants
        // changes the text shown.
        int ordinal = subscriptionState.ordinal();

        String subscription_state;
        // Ordinal 0 shows the unsubscribed text with the constant's name appended, and ordinal 1
        // shows it plain. Ordinals 3, 4 and 8 show subscribed, and every other ordinal, such as 2
        // or 5, shows none. For example, ordinal 4 yields the subscribed text.
        if (ordinal == 0) {
            subscription_state = getString(R.string.unsubscribed)+" ("+subscriptionState.name()+")";
        } else if (ordinal == 1) {
            subscription_state = getString(R.string.unsubscribed);
        } else if (ordinal == 3 || ordinal == 4 || ordinal == 8) {
            subscription_state = getString(R.string.subscribed);
        } else {
            subscription_state = getString(R.string.none);
        }

        // The chosen text is then placed into the subscription_state format string.
        subscription_state = getString(R.string.subscription_state, subscription_state);

        return subscription_state;
    }

    @Override
    public void onCount(int countId) {

        final int titleId = countId;
        // countId must be a string resource id; the supplier passed to showMessage looks the
        // string up.
        ContextUtils.showMessage(this, () -> getString(titleId));

    }
}
