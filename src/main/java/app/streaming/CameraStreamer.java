/*
 * Drives camera capture through an OpenGL view acting as the encoder and receives the encoder
 * callbacks. The constructor wires the view, a CameraController and the video, preview and audio
 * pipelines, each given this object as callback. Encoded video and audio buffers go to
 * packetListener only while streaming is set, and every video buffer also feeds a once-per-second
 * frame rate report. restartPreview and stopRecording tear down encoding and close or reconfigure
 * the camera.
 */
package app.streaming;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import app.encoder.AudioEncoderCallback;
import app.encoder.AudioFrame;
import app.encoder.AudioPipeline;
import app.encoder.BufferCallback;
import app.encoder.PreviewPipeline;
import app.encoder.VideoEncoderCallback;
import app.encoder.VideoPipeline;
import app.gl.Encoder;
import app.gl.GlInterface;
import app.encoder.VideoSettings;
import app.gl.SurfaceEncoder;
import app.throttle.ProgressReporter;

import io.society.research.societycamera.conference.pedro.camera2Conference.openGl.OpenGlView;

import timber.log.Timber;
import java.nio.ByteBuffer;

public final class CameraStreamer implements VideoEncoderCallback, AudioEncoderCallback,
        BufferCallback {

    /**
     * Counts video buffers and holds the start time of the current one-second window plus an
     * optional progress listener.
     */
    public final ProgressReporter stats;

    public boolean withAudio;
    public final Context context;
    public CameraController camera;
    public boolean recording;
    public Encoder encoder;
    public boolean streaming;
    /**
     * frameCount and byteCount are reset to zero by stopRecording.
     */
    public int frameCount;
    public int byteCount;
    public boolean previewing;
    public VideoPipeline videoPipeline;
    public AudioPipeline audioPipeline;
    public PreviewPipeline previewPipeline;
    public PacketListener packetListener;
    /** The view the camera draws to (the OpenGlView), and the size and format it captures at. */
    public GlInterface glInterface;
    public VideoSettings videoSettings = new VideoSettings();

    public CameraStreamer(final OpenGlView surfaceView) {
        context = surfaceView.getContext();
        stats = new ProgressReporter();
        System.currentTimeMillis();

        // The same view serves as encoder and GL interface, and init runs before the camera and
        // pipelines are created.
        encoder = surfaceView;
        glInterface = surfaceView;
        surfaceView.init();
        camera = new CameraController(context);
        videoPipeline = new VideoPipeline(this);
        previewPipeline = new PreviewPipeline(this);
        audioPipeline = new AudioPipeline(this);
    }

    public void restartPreview() {
        // Clearing streaming stops the buffer callbacks below from forwarding packets.
        if (streaming) {
            streaming = false;
        }
        if (withAudio) {
            previewPipeline.stop();
        }

        if (encoder != null) {
            encoder.detachSurface();
            // Only a SurfaceEncoder is also stopped here, with the camera closed.
            if (encoder instanceof SurfaceEncoder) {
                encoder.stop();
                camera.closeCamera(true);
            }
        } else {
            // keep only the preview surface in the repeating request
            final CameraCaptureSession session = camera.captureSession;
            if (session != null) {
                try {
                    // The repeating request is stopped before the encoder surface is cleared and a
                    // preview-only request is set.
                    session.stopRepeating();
                    camera.encoderSurface = null;
                    final Surface surface = camera.getPreviewSurface();
                    if (surface != null) {
                        final CaptureRequest request = camera.buildRequest(java.util.Collections.singletonList(surface));
                        if (request != null) {
                            camera.captureSession.setRepeatingRequest(request, null, camera.handler);
                        }
                    } else if (Timber.treeCount() > 0) {
                        Timber.e("preview surface is null");
                    }
                } catch (CameraAccessException e) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(e, "Error");
                    }
                } catch (IllegalStateException e) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(e, "Error");
                    }
                }
            }
        }
        // The video pipeline stops on every path; the audio pipeline only when audio is enabled.
        videoPipeline.stop();

        if (withAudio) {
            audioPipeline.stop();
        }
    }

    public void stopRecording() {
        // Does nothing unless recording; otherwise the encoder, camera and counters are all reset.
        if (recording) {
            if (encoder != null) {
                encoder.stop();
            }
            camera.closeCamera(true);
            recording = false;
            frameCount = 0;
            byteCount = 0;
        }
    }

    @Override
    public void onAudioBuffer(ByteBuffer aacBuffer, MediaCodec.BufferInfo info) {
        if (streaming) {
            if (packetListener != null) {
                packetListener.onAudioPacket(aacBuffer, info);
            }
        }
    }

    @Override
    public void onAudioFormat(MediaFormat mediaFormat) {

    }

    @Override
    public void onSpsPpsVps(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {

        if (Timber.treeCount() > 0) {
            Timber.d("SPS_PPS_VPS");
        }
    }

    @Override
    public void onAudioFrame(AudioFrame frame) {
        // Frames are queued only while the audio pipeline runs; when offer refuses a frame it is
        // dropped with a log line.
        if (audioPipeline.running && !audioPipeline.queue.offer(frame)) {
            Log.i("AudioEncoder", "frame discarded");
        }
    }

    @Override
    public void onSpsPps(ByteBuffer sps, ByteBuffer pps) {

        if (Timber.treeCount() > 0) {
            Timber.d("SPS_PPS");
        }

        if (Timber.treeCount() > 0) {
            Timber.d("sps");
        }
    }

    @Override
    public void onVideoBuffer(ByteBuffer h264Buffer,
                              MediaCodec.BufferInfo info) {

        // report the frame count once per second
        stats.progress++;
        // The frame is counted before the check, so with 30 buffers arriving in the first second
        // onProgress receives 30 once at least 1000 ms have passed, then the count and window
        // restart.
        if (System.currentTimeMillis() - stats.startTime >= 1000L) {
            final ProgressReporter.ProgressListener callback = stats.listener;
            if (callback != null) {
                callback.onProgress(stats.progress);
            }
            stats.progress = 0;
            stats.startTime = System.currentTimeMillis();
        }

        // Statistics are kept even when not streaming; only forwarding depends on the flag.
        if (streaming) {

            if (packetListener != null) {
                packetListener.onVideoPacket(h264Buffer, info);
            }
        }
    }

    @Override
    public void onVideoFormat(MediaFormat mediaFormat) {

    }
}
