package app.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

// The camera's "clear cache" control removes the captures (SC_ photos, SCV_ videos) from the
// camera folder and leaves other files there.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    @Test
    public void clearCacheDeletesOnlyCaptures() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        CacheCleaner cleaner = new CacheCleaner(context);
        File folder = cleaner.getCacheFolder();
        File photo = new File(folder, "SC_2026-01-01.jpg");
        File video = new File(folder, "SCV_2026-01-01.mp4");
        File other = new File(folder, "keep.txt");
        assertTrue(photo.createNewFile() && video.createNewFile() && other.createNewFile());

        cleaner.clearCache();

        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertTrue(other.exists());
    }
}
