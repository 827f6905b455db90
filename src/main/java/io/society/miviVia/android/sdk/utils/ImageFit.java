package io.society.miviVia.android.sdk.utils;

/**
 * How scaleBitmap fits a bitmap into its target size: CROP cuts a centred region of the target's
 * aspect ratio, FIT keeps the source's aspect ratio inside the target.
 */
public enum ImageFit {
    CROP,
    FIT
}
