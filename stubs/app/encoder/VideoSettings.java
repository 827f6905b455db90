package app.encoder;

import android.graphics.ImageFormat;

/**
 * Stand-in for the video parameters of the camera/encoder library under CameraStreamer (not served by
 * any registry): the size the camera captures and the image format of its frames (the library's
 * defaults: 640x480, 30 fps, 1.2 Mbps, YUV_420_888).
 */
public class VideoSettings {

    public int width = 640;
    public int height = 480;
    public int fps = 30;
    public int bitrate = 1200 * 1024;
    public int format = ImageFormat.YUV_420_888;
}
