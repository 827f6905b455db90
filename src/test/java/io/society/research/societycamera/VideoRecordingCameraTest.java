package io.society.research.societycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.research.societycamera.permissions.CameraType;
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Recording a video for the chat: the camera screen picks the phone's cameras and opens the video camera. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class VideoRecordingCameraTest {

    // As the chat's "take video" starts it: the permission screen lists the cameras that record
    // 1920-wide video and opens the video camera on the back lens, with the chat's duration limit.
    @Test
    public void theChatsVideoCameraOpensOnTheBackLens() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        camera(cameras, "0", CameraCharacteristics.LENS_FACING_BACK);
        camera(cameras, "1", CameraCharacteristics.LENS_FACING_FRONT);

        Intent take = new Intent(context, SocietyCameraActivity.class)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 86400)
                .putExtra("io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG", CameraType.VIDEO);
        SocietyCameraActivity screen = Robolectric.buildActivity(SocietyCameraActivity.class, take).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.society_fragment_container);
        Fragment shown = ((NavHostFragment) host).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(shown), shown instanceof SocietyVideoCameraFragment);
        SocietyVideoCameraFragment camera = (SocietyVideoCameraFragment) shown;
        assertEquals("0", camera.getNavArgs().cameras.getBack().getCameraId());
        assertNotNull(camera.getNavArgs().cameras.getFront());
        assertEquals(1, camera.getNavArgs().defaultLens);
        assertEquals(86400, camera.getNavArgs().durationLimit);
    }

    /** A phone camera as the camera service describes it: its lens and the sizes it records. */
    private static void camera(CameraManager cameras, String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).build());
        shadowOf(cameras).addCamera(id, characteristics);
    }
}
