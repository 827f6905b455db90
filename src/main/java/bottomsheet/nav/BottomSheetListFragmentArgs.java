/*
 * Navigation arguments for the bottom sheet list: a request key for the option result and a
 * BottomSheetOptionsBundle. fromBundle reads both and rejects a missing or null value. toBundle
 * writes them back under the same keys, as a Parcelable or else as a Serializable.
 */
package bottomsheet.nav;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import app.format.FormatUtils;
import app.permissions.BundleUtils;

import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetListFragmentArgs implements NavArgs {

    public final String optionSelectRequestKey;

    public final BottomSheetOptionsBundle optionsBundle;

    public static final BottomSheetListFragmentArgs fromBundle(Bundle bundle) {
        String optionSelectRequestKey;
        BottomSheetOptionsBundle optionsBundle;
        // Presence is checked through BundleUtils, with this class given as the loader context.
        if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", BottomSheetListFragmentArgs.class, "optionSelectRequestKey")) {
            throw new IllegalArgumentException("Required argument \"optionSelectRequestKey\" is missing and does not have an android:defaultValue");
        }
        String optionSelectRequestKey1 = bundle.getString("optionSelectRequestKey");
        if (optionSelectRequestKey1 == null) {
            throw new IllegalArgumentException("Argument \"optionSelectRequestKey\" is marked as non-null but was passed a null value.");
        }
        optionSelectRequestKey = optionSelectRequestKey1;
        if (!bundle.containsKey("optionsBundle")) {
            throw new IllegalArgumentException("Required argument \"optionsBundle\" is missing and does not have an android:defaultValue");
        }
        // These type checks are fixed for the class, so only one branch can ever run. If the
        // bundle type is neither Parcelable nor Serializable, the method throws instead of
        // reading.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class) || Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            // bundle.get is followed by a cast, so a value of another type stored under this key
            // fails with ClassCastException.
            optionsBundle = (BottomSheetOptionsBundle)bundle.get("optionsBundle");
            if (optionsBundle == null) {
                throw new IllegalArgumentException("Argument \"optionsBundle\" is marked as non-null but was passed a null value.");
            }
        }
        else {
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return new BottomSheetListFragmentArgs(optionSelectRequestKey, optionsBundle);
    }

    public BottomSheetListFragmentArgs(String optionSelectRequestKey, BottomSheetOptionsBundle optionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = optionsBundle;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // Parcelable is tried first, so a type that is both Parcelable and Serializable is written
        // as a Parcelable.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", this.optionsBundle);
        }
        else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putSerializable("optionsBundle", (Serializable)(Object)this.optionsBundle);
        }
        else {
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return bundle;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BottomSheetListFragmentArgs)) {
            return false;
        }
        BottomSheetListFragmentArgs bottomSheetListFragmentArgs = (BottomSheetListFragmentArgs) other;
        // Both fields are compared with areEqual, which allows null.
        return Intrinsics.areEqual(this.optionSelectRequestKey, bottomSheetListFragmentArgs.optionSelectRequestKey) && Intrinsics.areEqual(this.optionsBundle, bottomSheetListFragmentArgs.optionsBundle);
    }

    public int hashCode() {
        // Both fields must be non-null. fromBundle guarantees this, but the constructor does not
        // check it.
        return this.optionSelectRequestKey.hashCode() * 31 + this.optionsBundle.hashCode();
    }

    public String toString() {
        return "BottomSheetListFragmentArgs(optionSelectRequestKey=" + this.optionSelectRequestKey + ", optionsBundle=" + this.optionsBundle + ")";
    }

}
