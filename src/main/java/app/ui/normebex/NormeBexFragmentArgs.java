/*
 * Navigation arguments that hold one optional Intent. fromBundle reads it from the intent key when
 * that key is present and otherwise leaves it null. equals, hashCode and toString all work on that
 * single field.
 */
package app.ui.normebex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import app.format.FormatUtils;
import app.permissions.BundleUtils;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class NormeBexFragmentArgs implements NavArgs {
    public final Intent intent;

    public NormeBexFragmentArgs() {
        this((Intent) null);
    }

    public NormeBexFragmentArgs(Intent intent) {
        this.intent = intent;
    }

    public static final NormeBexFragmentArgs fromBundle(Bundle bundle) {
        Intent intent;
        // A bundle without the intent key gives args with a null intent rather than failing.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", NormeBexFragmentArgs.class, "intent")) {
            // Intent implements Parcelable, so this check passes and the exception is not thrown.
            if (!Parcelable.class.isAssignableFrom(Intent.class) && !Serializable.class.isAssignableFrom(Intent.class)) {
                throw new UnsupportedOperationException(FormatUtils.concat(Intent.class.getName(),
                        " must implement Parcelable or Serializable or must be an Enum."));
            }
            // A value under the key that is not an Intent makes this cast throw a
            // ClassCastException.
            intent = (Intent) bundle.get("intent");
        } else {
            intent = null;
        }
        return new NormeBexFragmentArgs(intent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NormeBexFragmentArgs)) {
            return false;
        }
        return Intrinsics.areEqual(this.intent, ((NormeBexFragmentArgs) obj).intent);
    }

    @Override
    public int hashCode() {
        Intent intent2 = this.intent;
        if (intent2 == null) {
            // A null intent hashes to 0, matching equals, which treats two null intents as equal.
            return 0;
        }
        return intent2.hashCode();
    }

    @Override
    public String toString() {
        return "NormeBexFragmentArgs(intent=" + this.intent + ')';
    }
}
