/*
 * A navigation action from the receive screen to a bottom-sheet options list, carrying a request
 * key and an options bundle as arguments. getActionId returns the one fixed action, and
 * getArguments packs both values into a new Bundle on each call. equals, hashCode and toString all
 * work on those two values, so two actions with equal values are interchangeable.
 */
package normebex;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;

import app.format.FormatUtils;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ActionNormeBexReceiveToBottomSheetList implements NavDirections {
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;
    /**
     * Set from a resource constant in the constructor, so every instance points to the same
     * navigation action.
     */
    public final int actionId;

    public ActionNormeBexReceiveToBottomSheetList(String optionSelectRequestKey, BottomSheetOptionsBundle optionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = optionsBundle;
        this.actionId = R.id.action_normeBexReceiveFragment_to_bottomSheetList;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // The check looks at the declared class, not at the instance, so the same branch is taken
        // on every call. Parcelable wins when the class implements both interfaces.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", (Parcelable) this.optionsBundle);
        } else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putSerializable("optionsBundle", (Serializable) (Object) this.optionsBundle);
        } else {
            // Reached only when BottomSheetOptionsBundle implements neither interface. In that
            // case every getArguments call fails.
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return bundle;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionNormeBexReceiveToBottomSheetList)) {
            return false;
        }
        ActionNormeBexReceiveToBottomSheetList actionNormeBexReceiveToBottomSheetList = (ActionNormeBexReceiveToBottomSheetList) other;
        // The key is compared first, and the bundle is compared only when the keys match.
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, actionNormeBexReceiveToBottomSheetList.optionSelectRequestKey)) {
            return false;
        }
        return Intrinsics.areEqual(this.optionsBundle, actionNormeBexReceiveToBottomSheetList.optionsBundle);
    }

    public int hashCode() {
        // Combines the two hashes with the usual 31 multiplier. Both fields are dereferenced, so
        // neither may be null here.
        int hashCode = this.optionSelectRequestKey.hashCode() * 31;
        return this.optionsBundle.hashCode() + hashCode;
    }

    public String toString() {
        return "ActionNormeBexReceiveFragmentToBottomSheetList(optionSelectRequestKey=" + this.optionSelectRequestKey + ", optionsBundle=" + this.optionsBundle + ")";
    }
}
