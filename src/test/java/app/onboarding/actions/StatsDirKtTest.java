package app.onboarding.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Onboarding keeps the pending e-mail verification in cache/stats and drops it once the account exists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatsDirKtTest {
    @Test
    public void verificationFilesLiveInCacheStatsUntilDeleted() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File code = StatsDirKt.statsFile(context, "abilities_id");
        assertEquals(new File(context.getCacheDir(), "stats"), code.getParentFile());
        try (FileOutputStream out = new FileOutputStream(code)) {
            out.write("1234".getBytes());
        }
        assertTrue(StatsDirKt.deleteStatsDir(context));
        assertFalse(code.exists());
        assertFalse(StatsDirKt.deleteStatsDir(context));
    }
}
