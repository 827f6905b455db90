/*
 * Navigation directions for a fixed action ID that carry a cameras value, a duration limit and a
 * default lens. getArguments packs them into a new Bundle under the keys cameras, duration_limit
 * and default_lens. Equality and hashing compare all three fields, and a null cameras is allowed
 * in both.
 */
package app.permissions;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import io.society.R;
import io.society.research.societycamera.permissions.Cameras;

import java.io.Serializable;
import java.util.Objects;

final public class ToSocietyVideoCameraAction implements NavDirections {

    public final Cameras cameras;

    public final int durationLimit;

    public final int defaultLens;

    public ToSocietyVideoCameraAction(Cameras cameras, int durationLimit, int defaultLens) {
        this.cameras = cameras;
        this.durationLimit = durationLimit;
        this.defaultLens = defaultLens;
    }

    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // The type checks run on the Cameras class rather than on the value, so every call takes
        // the same branch. An enum implements Serializable and takes the second branch. If Cameras
        // were neither Parcelable nor Serializable, every call would throw
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(Cameras.class)) {
            result.putParcelable("cameras", (Parcelable) (Object) this.cameras);
        } else if (Serializable.class.isAssignableFrom(Cameras.class)) {
            result.putSerializable("cameras", (Serializable) (Object) this.cameras);
        } else {
            throw new UnsupportedOperationException(
                    Cameras.class.getName() + " must implement Parcelable or" +
                            " Serializable or must be an Enum.");
        }
        result.putInt("duration_limit", this.durationLimit);
        result.putInt("default_lens", this.defaultLens);
        return result;
    }

    @Override
    public int getActionId() {
        return R.id.action_society_permissions_camera_fragment_to_society_video_camera_fragment;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ToSocietyVideoCameraAction == false) {
            return false;
        } else {
            ToSocietyVideoCameraAction obj = (ToSocietyVideoCameraAction) o;
            if (!Objects.equals(this.cameras, obj.cameras)) {
                return false;
            } else if (this.durationLimit != obj.durationLimit) {
                return false;
            } else if (this.defaultLens != obj.defaultLens) {
                return false;
            } else {
                return true;
            }
        }
    }


    @Override
    public int hashCode() {
        Cameras cameras = this.cameras;
        // Example: a cameras hash of 5, durationLimit 10 and defaultLens 1 give (5*31+10)*31+1 =
        // 165*31+1 = 5116. A null cameras counts as 0.
        int result = (cameras != null ? cameras.hashCode() : 0) * 31 + Integer.hashCode(this.durationLimit);
        result = result * 31 + Integer.hashCode(this.defaultLens);
        return result;
    }


    @Override
    public String toString() {
        return "ActionSocietyPermissionsCameraFragmentToSocietyVideoCameraFragment(cameras=" + this.cameras + ", durationLimit=" + this.durationLimit + ", defaultLens=" + this.defaultLens + ")";
    }
}
