/*
 * Describes one navigation step from the chat screen to the bottom sheet list, pairing a fixed
 * destination action id with a request key and an options bundle. The navigation component uses
 * getActionId for the route and getArguments for the Bundle passed to the destination, under the
 * keys optionSelectRequestKey and optionsBundle. Equality, hash and text form are value based over
 * the two fields.
 */
package app.chat3;

import android.os.Bundle;
import android.os.Parcelable;

import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;

import java.io.Serializable;

import androidx.navigation.NavDirections;

import app.format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChatFragmentToBottomSheetAction implements NavDirections {
    public final int actionId = R.id.action_chatFragment_to_bottomSheetListFragment;
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;

    public ChatFragmentToBottomSheetAction(String optionSelectRequestKey, BottomSheetOptionsBundle bottomSheetOptionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = bottomSheetOptionsBundle;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // The check tests the class, not the instance, so every call takes the same branch.
        // Parcelable is tried before Serializable, and a type that is neither makes getArguments
        // throw instead of returning a partial Bundle.
        if (Parcelable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putParcelable("optionsBundle", this.optionsBundle);
        } else if (Serializable.class.isAssignableFrom(BottomSheetOptionsBundle.class)) {
            bundle.putSerializable("optionsBundle", (Serializable) (Object) this.optionsBundle);
        } else {
            throw new UnsupportedOperationException(FormatUtils.concat(BottomSheetOptionsBundle.class.getName(), " must implement Parcelable or Serializable or must be an Enum."));
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatFragmentToBottomSheetAction)) {
            return false;
        }
        ChatFragmentToBottomSheetAction chatFragmentToBottomSheetAction = (ChatFragmentToBottomSheetAction) obj;
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, chatFragmentToBottomSheetAction.optionSelectRequestKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.optionsBundle, chatFragmentToBottomSheetAction.optionsBundle)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the key hash plus the bundle hash; for example, key hash 2 and
        // bundle hash 5 give 67. A null field throws NullPointerException here, although equals
        // accepts nulls.
        return this.optionsBundle.hashCode() + (this.optionSelectRequestKey.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionChatFragmentToBottomSheetListFragment(optionSelectRequestKey=");
        sb.append(this.optionSelectRequestKey);
        sb.append(", optionsBundle=");
        sb.append(this.optionsBundle);
        sb.append(")");
        return sb.toString();
    }
}
