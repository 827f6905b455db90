/*
 * Holds the 1920 by 1080 full HD size as a SmartSize.
 */
package app.camera;

final public class PreviewSizeConstants {
  public final static SmartSize fullHdSize = new SmartSize(1920, 1080);
}
