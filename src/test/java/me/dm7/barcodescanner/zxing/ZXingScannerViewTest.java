package me.dm7.barcodescanner.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A camera frame showing a QR code inside the view finder reaches the result handler decoded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "land")
public class ZXingScannerViewTest {
    @Test
    public void decodesTheQrCodeInAPreviewFrame() throws Exception {
        int width = 400;
        int height = 300;
        ZXingScannerView view = new ZXingScannerView(ApplicationProvider.getApplicationContext(), null);
        view.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        List<String> results = new ArrayList<>();
        view.setResultHandler(result -> results.add(result.getText()));
        view.mViewFinderView.layout(0, 0, width, height);

        BitMatrix code = new QRCodeWriter().encode("signet-42", BarcodeFormat.QR_CODE, 150, 150);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                if (code.get(x, y)) frame[(y + 75) * width + x + 125] = 0;
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);

        view.onPreviewFrame(frame, camera);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("signet-42"), results);
    }
}
