package io.society.research.societycamera.permissions

import android.os.Parcel
import android.os.Parcelable
import android.util.Size

/**
 * One recording configuration of a camera: its label (facing, id, size and frame rate), the
 * Camera2 id, the output size and the highest frame rate at that size (0 when unknown).
 */
data class SocietyCameraInfo(
    val name: String,
    val cameraId: String,
    val size: Size,
    val fps: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(cameraId)
        dest.writeInt(size.width)
        dest.writeInt(size.height)
        dest.writeInt(fps)
    }

    companion object CREATOR : Parcelable.Creator<SocietyCameraInfo> {
        override fun createFromParcel(source: Parcel): SocietyCameraInfo = SocietyCameraInfo(
            source.readString()!!,
            source.readString()!!,
            Size(source.readInt(), source.readInt()),
            source.readInt()
        )

        override fun newArray(size: Int): Array<SocietyCameraInfo?> = arrayOfNulls(size)
    }
}
