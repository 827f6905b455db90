package chooser;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick a stored image (or other media kind) with the system chooser. The result
 * comes back to the fragment's onActivityResult under {@link #REQUEST_CODE}, with the picked
 * content's uri as the intent data.
 */
public final class MediaChooser {
    /** The request code the create-post screen handles (it then opens the cropper). */
    public static final int REQUEST_CODE = 200;

    /**
     * applicationId and providerAuthority name the app and its file provider; picking content
     * that is already stored needs neither.
     */
    public void startImgChooserForResult(MediaDataType type, Fragment fragment, String applicationId, String providerAuthority) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(type.mimeType);
        pick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE);
    }
}
