package camera;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.camera.core.ImageCapture;
import androidx.test.core.app.ApplicationProvider;

import io.society.research.societycamera.imageCapture.fragments.SocietyCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The photo camera's torch button cycles the flash mode off -> on -> auto -> off.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CameraControlListenerTest {

    @Test
    public void torchButtonCyclesOffOnAuto() {
        SocietyCameraFragment fragment = new SocietyCameraFragment();
        View button = new View(ApplicationProvider.getApplicationContext());
        CameraControlListener torch = new CameraControlListener(fragment, 3);
        assertEquals(ImageCapture.FLASH_MODE_OFF, fragment.torchMode);

        torch.onClick(button);
        assertEquals(ImageCapture.FLASH_MODE_ON, fragment.torchMode);
        torch.onClick(button);
        assertEquals(ImageCapture.FLASH_MODE_AUTO, fragment.torchMode);
        torch.onClick(button);
        assertEquals(ImageCapture.FLASH_MODE_OFF, fragment.torchMode);
    }
}
