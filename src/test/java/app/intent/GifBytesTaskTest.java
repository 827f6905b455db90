package app.intent;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.nio.file.Files;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifBytesTaskTest {
    @Test
    public void readsTheBytesBehindAFileUri() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File gif = File.createTempFile("anim", ".gif");
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a', 1, 2, 3};
        Files.write(gif.toPath(), bytes);

        Object result = new GifBytesTask(Uri.fromFile(gif), context, null).invokeSuspend(Unit.INSTANCE);

        assertArrayEquals(bytes, (byte[]) result);
    }
}
