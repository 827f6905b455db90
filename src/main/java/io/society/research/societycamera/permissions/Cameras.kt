package io.society.research.societycamera.permissions

import android.os.Parcel
import android.os.Parcelable

/** The front and back configurations chosen for video recording; either is null when missing. */
data class Cameras(
    val front: SocietyCameraInfo?,
    val back: SocietyCameraInfo?
) : Parcelable {

    /** Both lenses have a configuration, so the video camera can flip between them. */
    fun hasBothCamerasAvailable(): Boolean = front != null && back != null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(front, flags)
        dest.writeParcelable(back, flags)
    }

    companion object CREATOR : Parcelable.Creator<Cameras> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel): Cameras = Cameras(
            source.readParcelable(SocietyCameraInfo::class.java.classLoader),
            source.readParcelable(SocietyCameraInfo::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<Cameras?> = arrayOfNulls(size)
    }
}
