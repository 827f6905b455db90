package app.gl;

import android.graphics.SurfaceTexture;

import app.filter.CameraFilter;

/**
 * Stand-in for the GL interface of the camera/encoder library under CameraStreamer (not served by any
 * registry): the view that receives the camera frames in a SurfaceTexture, with the size and rotation
 * they are drawn at and the filter drawn over them.
 */
public interface GlInterface {

    void setSize(int width, int height);

    void setRotation(int rotation);

    void start();

    void stop();

    SurfaceTexture getSurfaceTexture();

    void setFilter(CameraFilter filter);
}
