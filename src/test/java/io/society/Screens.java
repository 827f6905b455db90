package io.society;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: the main looper idled while the app's background work ends; the information dialog a screen shows. */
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

    /** The information dialog that a screen shows under the tag (a first visit's, a question's), once it shows. */
    public static InformationDialog informationDialog(FragmentManager screens, String tag) throws InterruptedException {
        idleUntil(() -> screens.findFragmentByTag(tag) != null);
        return (InformationDialog) screens.findFragmentByTag(tag);
    }
}
