package app.filter;

/**
 * Stand-in for the GL filter of the camera/encoder library under CameraStreamer (not served by any
 * registry): the plain filter, which draws the camera frame unchanged.
 */
public class CameraFilter {
}
