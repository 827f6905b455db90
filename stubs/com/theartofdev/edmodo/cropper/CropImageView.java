// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (android-image-cropper, served by no
// registry): the guideline modes and the crop result that the app reads. Written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;
import android.net.Uri;

public class CropImageView {

    /** When the crop window shows its guidelines. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** What a crop gave: the source image, the cropped file and the rectangle cut from the source. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;

        public CropResult(Uri originalUri, Uri uri, Exception error, Rect cropRect) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Uri getOriginalUri() { return originalUri; }

        public Uri getUri() { return uri; }

        public Exception getError() { return error; }

        public Rect getCropRect() { return cropRect; }

        public boolean isSuccessful() { return error == null; }
    }
}
