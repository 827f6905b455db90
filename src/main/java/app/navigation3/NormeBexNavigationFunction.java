package app.navigation3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;

import app.navigation2.ContactFilterResult;

import app.navigation2.NavigateInstruction;

import kotlin.jvm.internal.Lambda;

import io.society.R;

public final class NormeBexNavigationFunction extends Lambda<ContactFilterResult> implements Function1<Boolean, ContactFilterResult> {
    public final Intent $intent;

    @Override // kotlin.jvm.functions.Function1
    public ContactFilterResult invoke(Boolean bool) {
        // On true, packs the intent into the bundle under "intent" and navigates to the normebex
        // graph. On false, it defers to the shared finished callback with false.
        if (bool.booleanValue()) {
            Intent intent = this.$intent;
            Bundle bundle = new Bundle();
            // Intent is Parcelable, so this first branch is the one taken.
            if (Parcelable.class.isAssignableFrom(Intent.class)) {
                bundle.putParcelable("intent", intent);
            } else if (Serializable.class.isAssignableFrom(Intent.class)) {
                bundle.putSerializable("intent", (Serializable) intent);
            }
            return new NavigateInstruction(R.id.normebex_nav_graph, bundle, null, null);
        }
        return NormeBexNavigation.INSTANCE.getNavigationAction();
    }

    public NormeBexNavigationFunction(Intent intent) {
        super(1);
        this.$intent = intent;
    }
}
