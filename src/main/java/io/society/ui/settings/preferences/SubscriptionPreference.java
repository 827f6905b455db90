/*
 * Defines a non-persisted dialog preference that draws itself with the list_billing_item layout.
 */
package io.society.ui.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import io.society.R;

import androidx.preference.PreferenceViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionPreference extends DialogPreference {
    public SubscriptionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Not persistent, so no value is written to SharedPreferences under this preference's key.
        setPersistent(false);
        setLayoutResource(R.layout.list_billing_item);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        // Only delegates, so the row binds exactly as the base preference binds it.
        super.onBindViewHolder(preferenceViewHolder);
    }
}
