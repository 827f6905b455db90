package io.society;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: the main looper idled while the app's background work ends; the information dialog a screen shows;
 * an image picked and cropped. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until the condition holds, 20 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, 20_000);
    }

    /** Idles the main looper until the condition holds, for the given time at most. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Idles the main looper once, then waits a little while background work goes on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        pause();
    }

    /** Runs the main looper's clock on by the given time, then waits a little while background work goes on. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pause();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Answers the image picker that the activity started with a picture, and crops it in the cropper that the
     * activity starts then, as the user does; returns the picker's intent. */
    public static Intent pickAndCrop(Activity activity) throws IOException {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleFor(500);
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            idle(); // the picked picture is copied before the cropper starts
        }
        ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        for (View button : cropper.getWindow().getDecorView().getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().toString().equals("Crop")) {
                button.performClick();
            }
        }
        shadowOf(activity).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return picker.intent;
    }

    /** The information dialog that a screen shows under the tag (a first visit's, a question's), once it shows. */
    public static InformationDialog informationDialog(FragmentManager screens, String tag) throws InterruptedException {
        idleUntil(() -> screens.findFragmentByTag(tag) != null);
        return (InformationDialog) screens.findFragmentByTag(tag);
    }
}
