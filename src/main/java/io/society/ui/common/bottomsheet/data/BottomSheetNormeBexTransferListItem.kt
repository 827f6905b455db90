/*
 * Holds one list item's file type, file name, copied text, conversation and federation IDs and
 * optional completed message ID, and parcels them field by field. The write order is a presence
 * flag, then the enum name for the file type, then the five strings in declaration order, and
 * createFromParcel reads them back in that same order.
 */
package io.society.ui.common.bottomsheet.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.message2.FileType
import app.ui.AppUtils

@Keep
data class BottomSheetNormeBexTransferListItem(
  val fileType: FileType? = null,
  val fileName: String? = null,
  val copiedText: String? = null,
  val conversationID: String,
  val federationID: String,
  val completedMessageID: String? = null
) : Parcelable {
  override fun writeToParcel(out: Parcel, flags: Int) {
    // The file type is written as a 0/1 presence flag followed by its name, so the reader can
    // return null without passing a null name to valueOf.
    if (fileType == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeString(fileType.name)
    }
    out.writeString(fileName)
    out.writeString(copiedText)
    out.writeString(conversationID)
    out.writeString(federationID)
    out.writeString(completedMessageID)
  }

  override fun describeContents(): Int = 0

  // The copied text is shortened to its first 25 characters
  override fun toString(): String {
    // The non-null conversationID and federationID are printed in quotes, while the nullable
    // fields print without them, as null when absent.
    return "BottomSheetNormeBexTransferListItem(fileType=$fileType, fileName=$fileName, copiedText=${
        copiedText?.let { AppUtils.truncate(it, 25) }
    }, conversationID='$conversationID', federationID='$federationID'," +
        " completedMessageID=$completedMessageID)"
  }

  companion object CREATOR : Parcelable.Creator<BottomSheetNormeBexTransferListItem> {
    override fun createFromParcel(parcel: Parcel): BottomSheetNormeBexTransferListItem {
      // conversationID and federationID are non-null properties, so their reads are asserted with
      // !!, and a null string in those slots throws NullPointerException.
      return BottomSheetNormeBexTransferListItem(
          fileType = if (parcel.readInt() == 0) {
            null
          } else {
            // valueOf throws IllegalArgumentException if the stored name matches no FileType
            // constant.
            FileType.valueOf(
                parcel.readString()!!
            )
          },
          fileName = parcel.readString(),
          copiedText = parcel.readString(),
          conversationID = parcel.readString()!!,
          federationID = parcel.readString()!!,
          completedMessageID = parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<BottomSheetNormeBexTransferListItem?> {
      return arrayOfNulls(size)
    }
  }
}
