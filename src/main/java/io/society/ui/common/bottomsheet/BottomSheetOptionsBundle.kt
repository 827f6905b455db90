/*
 * Carries the string resource IDs of a bottom sheet's options plus an optional parcelable payload,
 * and flattens both into a Parcel by hand. writeToParcel writes the ID count, then each ID, then
 * the item, and createFromParcel must read them back in exactly that order.
 */
package io.society.ui.common.bottomsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BottomSheetOptionsBundle(
  val optionStringResIDs: List<Int>,
  val item: Parcelable? = null
) : Parcelable {

  /**
   * Single-option shortcut that wraps the one ID in a one-element list.
   */
  constructor(
    stringResID: Int,
    item: Parcelable? = null
  ) : this(
    optionStringResIDs = listOf(stringResID),
    item = item
  )

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.apply {
      writeInt(optionStringResIDs.size)
      optionStringResIDs.forEach { writeInt(it) }
      writeParcelable(item, flags)
    }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<BottomSheetOptionsBundle> {
    override fun createFromParcel(parcel: Parcel): BottomSheetOptionsBundle {
      // The count read first bounds the loop, so each readInt takes one ID. For example, a count
      // of 2 reads two IDs before the item, and an empty list writes 0 and reads none.
      return BottomSheetOptionsBundle(
        optionStringResIDs = (0 until parcel.readInt())
          .map { parcel.readInt() }
          .toList(),
        item = parcel.readParcelable<Parcelable>(BottomSheetOptionsBundle::class.java.classLoader)
      )
    }

    override fun newArray(size: Int): Array<BottomSheetOptionsBundle?> = arrayOfNulls(size)
  }
}
