/*
 * Navigation directions from the video camera screen to the permissions screen. The target lens is
 * carried as "default_perm_lens" in the argument Bundle.
 */
package app.videocapture;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

public final class SocietyVideoCameraToPermissionsAction implements NavDirections {
    /**
     * Both constructors set the same action id, so equals and hashCode look at defaultPermLens
     * only.
     */
    public final int actionId;
    public final int defaultPermLens;

    public SocietyVideoCameraToPermissionsAction() {
        // The no-argument form defaults the lens to 1, the same default fromBundle uses for
        // "default_lens".
        this.defaultPermLens = 1;
        this.actionId = R.id.action_society_video_camera_fragment_to_society_permissions_camera_fragment;
    }

    public SocietyVideoCameraToPermissionsAction(int defaultPermLens) {
        this.defaultPermLens = defaultPermLens;
        this.actionId = R.id.action_society_video_camera_fragment_to_society_permissions_camera_fragment;
    }

    @Override
    public Bundle getArguments() {
        // A new Bundle is built on each call, so callers that change it do not affect this action.
        Bundle result = new Bundle();
        result.putInt("default_perm_lens", this.defaultPermLens);
        return result;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public String toString() {
        return "ActionSocietyVideoCameraFragmentToSocietyPermissionsCameraFragment(defaultPermLens=" + this.defaultPermLens + ")";
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.defaultPermLens);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SocietyVideoCameraToPermissionsAction)) {
            return false;
        }
        if (this.defaultPermLens != ((SocietyVideoCameraToPermissionsAction) other).defaultPermLens) {
            return false;
        }
        return true;
    }
}
