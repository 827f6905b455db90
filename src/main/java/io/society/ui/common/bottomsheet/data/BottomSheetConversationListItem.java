/*
 * Parcelable holder for one non-null string identifier, so it can travel in a Bundle or Intent.
 * writeToParcel writes the string and CREATOR reads it back in the same order. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package io.society.ui.common.bottomsheet.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class BottomSheetConversationListItem implements Parcelable {

    public static final Parcelable.Creator<BottomSheetConversationListItem> CREATOR = new Parcelable.Creator() {
        @Override
        public BottomSheetConversationListItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // If the parcel yields a null string, the constructor's non-null check throws.
            return new BottomSheetConversationListItem(
                    parcel.readString());
        }

        @Override
        public BottomSheetConversationListItem[] newArray(int size) {
            return new BottomSheetConversationListItem[size];
        }
    };

    public BottomSheetConversationListItem(String cIDString) {
        Intrinsics.checkNotNullParameter(cIDString, "cIDString");

        this.cIDString = cIDString;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public final String getCIDString() {
        return this.cIDString;
    }

    private final String cIDString;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");

        out.writeString(this.cIDString);
    }
}
