package app.gl;

/**
 * Stand-in for the surface that the camera/encoder library under CameraStreamer draws the camera
 * frames to for the encoder (not served by any registry).
 */
public interface Encoder {

    /** Stops drawing to the encoder's input surface. */
    void detachSurface();

    void stop();
}
