/*
 * Navigation arguments for the video camera screen, read from a Bundle by fromBundle, with
 * value-style equals, hashCode and toString over all three fields.
 */
package app.videocapture;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;

import kotlin.jvm.internal.Intrinsics;

import io.society.research.societycamera.permissions.Cameras;

import java.io.Serializable;

public final class SocietyVideoCameraFragmentArgs implements NavArgs {
    public final Cameras cameras;
    public final int durationLimit;
    public final int defaultLens;

    public static final SocietyVideoCameraFragmentArgs fromBundle(Bundle bundle) {
        // "cameras" has no default, so a bundle without that key fails here with
        // IllegalArgumentException.
        if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", SocietyVideoCameraFragmentArgs.class, "cameras")) {
            throw new IllegalArgumentException("Required argument \"cameras\" is missing and does not have an android:defaultValue");
        }
        // The value is read with the untyped Bundle.get, which needs Cameras to be Parcelable or
        // Serializable; this is checked before the cast.
        if (!Parcelable.class.isAssignableFrom(Cameras.class) && !Serializable.class.isAssignableFrom(Cameras.class)) {
            throw new UnsupportedOperationException(Cameras.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        Cameras cameras = (Cameras) bundle.get("cameras");
        // A missing "duration_limit" becomes -1, which StartRecordingContinuation treats as no
        // automatic stop; a missing "default_lens" becomes 1.
        int durationLimit = bundle.containsKey("duration_limit") ? bundle.getInt("duration_limit") : -1;
        return new SocietyVideoCameraFragmentArgs(cameras, durationLimit, bundle.containsKey("default_lens") ? bundle.getInt("default_lens") : 1);
    }

    public SocietyVideoCameraFragmentArgs(Cameras cameras, int durationLimit, int defaultLens) {
        this.cameras = cameras;
        this.durationLimit = durationLimit;
        this.defaultLens = defaultLens;
    }

    @Override
    public String toString() {
        return "SocietyVideoCameraFragmentArgs(cameras=" + this.cameras + ", durationLimit=" + this.durationLimit + ", defaultLens=" + this.defaultLens + ")";
    }

    @Override
    public int hashCode() {
        int i;
        Cameras cameras = this.cameras;
        if (cameras == null) {
            i = 0;
        } else {
            i = cameras.hashCode();
        }
        // Combines the fields with multiplier 31; for example null cameras, durationLimit -1 and
        // defaultLens 1 give 31 * (0 - 1) + 1 = -30.
        return (31 * ((31 * i) + Integer.hashCode(this.durationLimit))) + Integer.hashCode(this.defaultLens);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SocietyVideoCameraFragmentArgs)) {
            return false;
        }
        SocietyVideoCameraFragmentArgs otherArgs = (SocietyVideoCameraFragmentArgs) other;
        // Intrinsics.areEqual compares the cameras null-safely, so two args with null cameras and
        // equal ints are equal.
        if (!Intrinsics.areEqual(this.cameras, otherArgs.cameras) || this.durationLimit != otherArgs.durationLimit || this.defaultLens != otherArgs.defaultLens) {
            return false;
        }
        return true;
    }
}
