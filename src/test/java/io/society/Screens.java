package io.society;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import java.util.function.BooleanSupplier;

/** Test helper: the main looper idled while the app's background work ends; the information dialog a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until the condition holds, 20 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The information dialog that a screen shows under the tag (a first visit's, a question's), once it shows. */
    public static InformationDialog informationDialog(FragmentManager screens, String tag) throws InterruptedException {
        idleUntil(() -> screens.findFragmentByTag(tag) != null);
        return (InformationDialog) screens.findFragmentByTag(tag);
    }
}
