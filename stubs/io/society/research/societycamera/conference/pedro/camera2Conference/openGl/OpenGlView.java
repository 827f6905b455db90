package io.society.research.societycamera.conference.pedro.camera2Conference.openGl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.filter.CameraFilter;
import app.gl.Encoder;
import app.gl.GlInterface;

/**
 * Stand-in for the OpenGlView of the camera/encoder library under CameraStreamer (RootEncoder's
 * OpenGlView; no registry serves it): a SurfaceView that hands the camera a SurfaceTexture of the
 * size and rotation it is given. It draws nothing itself: no GL rendering and no encoder input.
 */
public class OpenGlView extends SurfaceView implements Encoder, GlInterface {

    private SurfaceTexture surfaceTexture;
    private CameraFilter filter;
    private int width;
    private int height;
    private int rotation;
    private boolean running;

    public OpenGlView(Context context) {
        super(context);
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the view for a new camera session. */
    public void init() {
        running = false;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void start() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
        }
        running = true;
    }

    @Override
    public void stop() {
        running = false;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setFilter(CameraFilter filter) {
        this.filter = filter;
    }

    @Override
    public void detachSurface() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
