package app.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import io.society.AppStartRunner;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The started app's battery receiver feeds the navigator policy's power flag, the one
 * SocietyApplication passes to decidePolicy when the app is shown or hidden.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class BatteryPolicyFlagTest {

    private static Intent battery(int plugged, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250);
    }

    @Test
    public void aBatteryBroadcastSetsThePolicysPowerFlag() {
        SocietyApplication app = (SocietyApplication) RuntimeEnvironment.getApplication();
        AppLifecycleManager sdk = app.getMiviViaSdk();

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 20));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.getShowLogs());
        app.onVisible();

        app.sendStickyBroadcast(battery(0, 20));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.getShowLogs());
    }
}
