package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A message's video is played from memory: the player reads ranges of its bytes, a read that runs
// past the end is cut short, and one at or past the end reports the end (-1).
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ByteArrayMediaDataSourceTest {

    @Test
    public void servesTheVideoBytesByRange() {
        byte[] video = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        ByteArrayMediaDataSource source = new ByteArrayMediaDataSource(video, null, 6);
        assertEquals(10L, source.getSize());

        byte[] buffer = new byte[5];
        assertEquals(2, source.readAt(8L, buffer, 0, 5));
        assertArrayEquals(new byte[]{8, 9, 0, 0, 0}, buffer);

        assertEquals(-1, source.readAt(10L, buffer, 0, 5));
    }
}
