/*
 * Holds the arguments for the navigation action whose id is R.id.im_oooollllld_gregg: a request
 * key for the selected option and a BottomSheetOptionsBundle. getArguments writes the key as a
 * string. It stores the options bundle as a Parcelable or a Serializable, depending on which
 * interface BottomSheetOptionsBundle implements, and throws if it implements neither. equals and
 * hashCode cover both fields.
 */
package app.post.coroutines;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.navigation.NavDirections;
import app.format.FormatUtils;
import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;
import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class OptionsBottomSheetAction implements NavDirections {
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;
    public final int actionId;

    public OptionsBottomSheetAction(String optionSelectRequestKey, BottomSheetOptionsBundle optionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = optionsBundle;
        this.actionId = R.id.im_oooollllld_gregg;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // Parcelable is tested first, so a type that implements both interfaces is stored with
        // putParcelable.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", this.optionsBundle);
        } else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            // The double cast to Object and then Serializable lets this compile whatever
            // BottomSheetOptionsBundle's declared type is. The check above makes sure it succeeds
            // at runtime.
            bundle.putSerializable("optionsBundle", (Serializable) (Object) this.optionsBundle);
        } else {
            // This is reached only when BottomSheetOptionsBundle implements neither Parcelable nor
            // Serializable, so every call to getArguments would throw.
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof OptionsBottomSheetAction)) return false;
        OptionsBottomSheetAction other = (OptionsBottomSheetAction) object;
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, other.optionSelectRequestKey)) return false;
        if (!Intrinsics.areEqual(this.optionsBundle, other.optionsBundle)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced, so neither may be null here. Note that this method
        // multiplies as 31 * hash, which gives the same value as hash * 31.
        int hash = this.optionSelectRequestKey.hashCode();
        hash = (31 * hash) + this.optionsBundle.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "ImOooollllldGregg(optionSelectRequestKey=" + this.optionSelectRequestKey + ", optionsBundle=" + this.optionsBundle +  ")";
    }

}
