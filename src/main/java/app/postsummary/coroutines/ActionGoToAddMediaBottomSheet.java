/*
 * Navigation action that opens the add-media bottom sheet, passing a request key and an options
 * bundle. getArguments decides at run time how to store the options object. equals and hashCode
 * compare the two fields as values.
 */
package app.postsummary.coroutines;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import app.format.FormatUtils;
import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ActionGoToAddMediaBottomSheet implements NavDirections {
    public final int actionId;
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;

    public ActionGoToAddMediaBottomSheet(String str, BottomSheetOptionsBundle bottomSheetOptionsBundle) {
        this.optionSelectRequestKey = str;
        this.optionsBundle = bottomSheetOptionsBundle;
        this.actionId = R.id.action_go_to_addMedia_BottomSheet;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // The branch is chosen by reflecting on the declared BottomSheetOptionsBundle type, not on
        // the instance, so every call takes the same branch. Parcelable is used when the type
        // implements both interfaces.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", (Parcelable) this.optionsBundle);
        } else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putSerializable("optionsBundle", (Serializable) (Object) this.optionsBundle);
        } else {
            // Reached only when the type implements neither interface. The call then fails instead
            // of returning a Bundle without the options.
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionGoToAddMediaBottomSheet)) {
            return false;
        }
        ActionGoToAddMediaBottomSheet actionGoToAddMediaBottomSheet = (ActionGoToAddMediaBottomSheet) obj;
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, actionGoToAddMediaBottomSheet.optionSelectRequestKey)) {
            return false;
        }
        return Intrinsics.areEqual(this.optionsBundle, actionGoToAddMediaBottomSheet.optionsBundle);
    }

    @Override
    public int hashCode() {
        // Neither field has a null guard, so both must be non-null. The result is the options hash
        // plus 31 times the key hash; for example, key hash 2 and options hash 5 give 67.
        return this.optionsBundle.hashCode() + (this.optionSelectRequestKey.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder a = new StringBuilder("ActionGoToAddMediaBottomSheet(optionSelectRequestKey=");
        a.append(this.optionSelectRequestKey);
        a.append(", optionsBundle=");
        a.append(this.optionsBundle);
        a.append(")");
        return a.toString();
    }
}
