package app.gl;

/**
 * Stand-in for the library's encoder surface that owns the camera (not served by any registry):
 * CameraStreamer closes the camera when it stops one.
 */
public interface SurfaceEncoder extends Encoder {
}
