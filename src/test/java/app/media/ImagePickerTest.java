package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// "Select image": the chooser offers each app that can pick an image; with none, there is no
// chooser (ImagePicker2 then shows its error dialog instead).
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void chooserTargetsTheGalleryAppOrIsAbsent() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ImagePicker picker = new ImagePicker();
        assertNull(picker.createImageChooserIntent(context));

        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        Intent chooser = picker.createImageChooserIntent(context);
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("org.example.gallery", target.getPackage());
        assertEquals("image/*", target.getType());
    }
}
