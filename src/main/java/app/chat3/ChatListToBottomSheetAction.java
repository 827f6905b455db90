/*
 * Describes the navigation step from the chat list to the bottom sheet list, carrying a request
 * key and an options bundle alongside a fixed action id. getArguments packs both values into a
 * fresh Bundle for the destination, and equals, hashCode and toString compare or print the same
 * two fields.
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

public final class ChatListToBottomSheetAction implements NavDirections {
    public final int actionId = R.id.action_chatListFragment_to_bottomSheetList;
    public final String optionSelectRequestKey;
    public final BottomSheetOptionsBundle optionsBundle;

    public ChatListToBottomSheetAction(String optionSelectRequestKey, BottomSheetOptionsBundle bottomSheetOptionsBundle) {
        this.optionSelectRequestKey = optionSelectRequestKey;
        this.optionsBundle = bottomSheetOptionsBundle;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("optionSelectRequestKey", this.optionSelectRequestKey);
        // Parcelable wins when the type implements both interfaces. Because the test is on the
        // declared class, the outcome is the same for every instance, and an unsupported type
        // throws on each call.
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
        if (!(obj instanceof ChatListToBottomSheetAction)) {
            return false;
        }
        ChatListToBottomSheetAction chatListToBottomSheetAction = (ChatListToBottomSheetAction) obj;
        if (!Intrinsics.areEqual(this.optionSelectRequestKey, chatListToBottomSheetAction.optionSelectRequestKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.optionsBundle, chatListToBottomSheetAction.optionsBundle)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is computed as 31 times the key hash plus the bundle hash, matching the field
        // order used by equals. It throws if either field is null, which only the constructor
        // could allow.
        return this.optionsBundle.hashCode() + (this.optionSelectRequestKey.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionChatListFragmentToBottomSheetList(optionSelectRequestKey=");
        sb.append(this.optionSelectRequestKey);
        sb.append(", optionsBundle=");
        sb.append(this.optionsBundle);
        sb.append(")");
        return sb.toString();
    }
}
