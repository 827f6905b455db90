/*
 * Directions from the community tabs to the options bottom sheet, carrying a request key string
 * and a BottomSheetOptionsBundle. getArguments packs both into a Bundle for an action id fixed at
 * construction. The bundle object is stored as a Parcelable or a Serializable, depending on which
 * interface its class implements. equals and hashCode cover both fields.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;

import java.io.Serializable;

import app.format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetOptionsAction implements NavDirections {

    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;

    public final int actionId;


    public BottomSheetOptionsAction(String optionSelectRequestKey, BottomSheetOptionsBundle optionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = optionsBundle;
        // The id does not depend on the arguments, so every instance targets the same action.
        actionId = R.id.action_communityTabsFragment_to_bottomSheet;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", optionSelectRequestKey);
        // The test is on the class, not the instance, so every call takes the same branch.
        // Parcelable wins if both interfaces are implemented, and a class with neither makes every
        // call throw UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class))
            bundle.putParcelable("optionsBundle", optionsBundle);
        else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class))
            bundle.putSerializable("optionsBundle", (Serializable) (Object) optionsBundle);
        else
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        // The returned Bundle is new on each call, so callers may change it freely.
        return bundle;
    }


    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof BottomSheetOptionsAction)) {
            return false;
        }

        BottomSheetOptionsAction other = (BottomSheetOptionsAction) object;
        // The request key and the bundle object both go through Intrinsics.areEqual, so two nulls
        // match.
        if (!Intrinsics.areEqual(optionSelectRequestKey, other.optionSelectRequestKey)) {
            return false;
        }

        if (!Intrinsics.areEqual(optionsBundle, other.optionsBundle)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here, since hashCode is called on them directly. Equal
        // actions still hash alike, because equals compares the same two fields.
        int result = optionSelectRequestKey.hashCode();
        result = 31 * result + optionsBundle.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // The text uses the action's name rather than the class name.
        return "ActionCommunityTabsFragmentToBottomSheet(optionSelectRequestKey=" + optionSelectRequestKey + ", optionsBundle=" + optionsBundle + ")";
    }
}
