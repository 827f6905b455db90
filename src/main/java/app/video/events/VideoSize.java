package app.video.events;

import com.google.android.exoplayer2.Bundleable;

/**
 * Specifies the width, height, pixel width height ratio and unapplied rotation degrees of a video.
 */
public final class VideoSize implements Bundleable {

  /** The UNKNOWN VideoSize, with a value of zero for width and height. */
  public static final VideoSize UNKNOWN = new VideoSize(0, 0);

  /** The video width in pixels. */
  public final int width;
  /** The video height in pixels. */
  public final int height;
  /** The video pixel width height ratio. */
  public final float pixelWidthHeightRatio;
  /** The rotation not yet applied to the video, in degrees. */
  public final int unappliedRotationDegrees;

  /**
   * Creates a new instance with the given width and height in pixels, no unapplied rotation
   * and pixel width height ratio of 1.
   *
   * @param width The video width in pixels.
   * @param height The video height in pixels.
   */
  public VideoSize(int width, int height) {
    // Rotation and ratio default to 0 degrees and 1, so new VideoSize(1920, 1080) equals new
    // VideoSize(1920, 1080, 0, 1f).
    this(width, height, /* unappliedRotationDegrees= */ 0, /* pixelWidthHeightRatio= */ 1);
  }

  /**
   * Creates a new instance with the given width, height, unapplied rotation in degrees and pixel
   * width height ratio.
   *
   * @param width The video width in pixels.
   * @param height The video height in pixels.
   * @param unappliedRotationDegrees The rotation not yet applied to the video, in degrees.
   * @param pixelWidthHeightRatio The video pixel width height ratio.
   */
  public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    this.width = width;
    this.height = height;
    this.unappliedRotationDegrees = unappliedRotationDegrees;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
  }

  @Override
  public android.os.Bundle toBundle() {
    android.os.Bundle bundle = new android.os.Bundle();
    bundle.putInt(keyForField(0), width);
    bundle.putInt(keyForField(1), height);
    bundle.putInt(keyForField(2), unappliedRotationDegrees);
    bundle.putFloat(keyForField(3), pixelWidthHeightRatio);
    return bundle;
  }

  /** Returns the base-36 string form of the given field number. */
  public static String keyForField(int field) {
    // For example, field 10 gives "a" and field 36 gives "10".
    return Integer.toString(field, 36);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof VideoSize)) {
      return false;
    }
    VideoSize other = (VideoSize) obj;
    // Floats compare with ==, so two distinct instances with a NaN ratio are unequal. The identity
    // check still makes an instance equal to itself.
    return width == other.width
        && height == other.height
        && unappliedRotationDegrees == other.unappliedRotationDegrees
        && pixelWidthHeightRatio == other.pixelWidthHeightRatio;
  }

  @Override
  public int hashCode() {
    // Fields are combined in the same order equals compares them, and the ratio contributes its
    // raw float bits.
    int result = 7;
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + unappliedRotationDegrees;
    result = 31 * result + Float.floatToRawIntBits(pixelWidthHeightRatio);
    return result;
  }

}
