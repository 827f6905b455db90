/*
 * Describes the navigation step from the community content screen to a bottom sheet of options,
 * passing a request key string and the options themselves. getArguments packs both into a Bundle
 * and chooses how to store the options by what their class implements. getActionId returns an
 * action id fixed at construction, and equals and hashCode treat the pair as one value.
 */
package app.communities.actions;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityContentFragmentToBottomSheet implements NavDirections {
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;
    public final int actionId;

    public ActionCommunityContentFragmentToBottomSheet(String optionSelectRequestKey, BottomSheetOptionsBundle optionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = optionsBundle;
        // The action id is the same for every instance, whatever the arguments.
        this.actionId = R.id.action_communityContentFragment_to_bottomSheet;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // The test is on the class, not on the value, so every call takes the same branch.
        // Parcelable wins if the class implements both interfaces and Serializable is the
        // fallback. A class implementing neither makes every call throw
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", this.optionsBundle);
        } else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            // Casting through Object lets the compiler accept a cast to Serializable that it
            // cannot prove from the declared type; the branch test above has already established
            // that it holds.
            bundle.putSerializable("optionsBundle", (Serializable) (Object) this.optionsBundle);
        } else {
            throw new UnsupportedOperationException(BottomSheetOptionsBundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionCommunityContentFragmentToBottomSheet)) {
            return false;
        }
        ActionCommunityContentFragmentToBottomSheet actionCommunityContentFragmentToBottomSheet = (ActionCommunityContentFragmentToBottomSheet) other;
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, actionCommunityContentFragmentToBottomSheet.optionSelectRequestKey)) {
            return false;
        }
        return Intrinsics.areEqual(this.optionsBundle, actionCommunityContentFragmentToBottomSheet.optionsBundle);
    }

    @Override
    public int hashCode() {
        // Multiplies the key's hash by 31 and adds the options' hash. For example, a key hash of
        // 97 and an options hash of 5 give 97*31 + 5 = 3012.
        return (this.optionSelectRequestKey.hashCode() * 31) + this.optionsBundle.hashCode();
    }

    @Override
    public String toString() {
        return "ActionCommunityContentFragmentToBottomSheet(optionSelectRequestKey=" + this.optionSelectRequestKey + ", optionsBundle=" + this.optionsBundle + ')';
    }
}
