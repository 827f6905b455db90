package app.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.society.miviVia.android.sdk.utils.PowerReceiver;

/**
 * The SDK's power receiver, as MiviViaApplication builds it, allows the power-hungry navigator
 * policy only on a charger or at half battery, and only while the battery is cool.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PowerPolicyTest {

    private static Intent battery(int plugged, int level, int tenthsOfDegree) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
    }

    @Test
    public void chargerOrHalfBatteryWhileCool() {
        PowerReceiver receiver = (PowerReceiver) PowerReceiverFactory.INSTANCE.invoke();

        receiver.onReceive(null, battery(0, 49, 300));
        assertFalse(receiver.getPowerOk());
        receiver.onReceive(null, battery(0, 50, 300));
        assertTrue(receiver.getPowerOk());
        receiver.onReceive(null, battery(BatteryManager.BATTERY_PLUGGED_USB, 10, 300));
        assertTrue(receiver.getPowerOk());

        // Hot at 38 °C: off, and it stays off until the battery has cooled to 32 °C.
        receiver.onReceive(null, battery(BatteryManager.BATTERY_PLUGGED_AC, 90, 380));
        assertFalse(receiver.getPowerOk());
        receiver.onReceive(null, battery(BatteryManager.BATTERY_PLUGGED_AC, 90, 350));
        assertFalse(receiver.getPowerOk());
        receiver.onReceive(null, battery(BatteryManager.BATTERY_PLUGGED_AC, 90, 320));
        receiver.onReceive(null, battery(BatteryManager.BATTERY_PLUGGED_AC, 90, 320));
        assertTrue(receiver.getPowerOk());
    }
}
