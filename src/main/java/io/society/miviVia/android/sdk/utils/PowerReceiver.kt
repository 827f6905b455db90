/*
 * Decides from battery broadcasts whether power is good enough, and reports the result. Each
 * ACTION_BATTERY_CHANGED intent rebuilds the set of satisfied states. The level state holds when
 * any charger is plugged in or the charge is at least 50 percent. The temperature state holds when
 * the reading is below the hot threshold and no earlier overheating is still pending. powerOk is
 * true only when both hold, and stateListener gets the result after every such broadcast.
 */
package io.society.miviVia.android.sdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import app.intent.BooleanCallback
import logging.Logger2

class PowerReceiver : BroadcastReceiver() {

    enum class BatteryState {
        BATTERY_LEVEL_OK,
        BATTERY_TEMP_OK
    }

    var powerOk = false
        private set

    private var temperatureInvalid = false

    private val okStates = HashSet<BatteryState>()

    var stateListener: BooleanCallback? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        var isPluggedInAc = false
        var isPluggedInUsb = false
        var isPluggedInWireless = false

        context?.let {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        }

        if (intent != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
            // Reset on every broadcast so that states from an earlier intent never carry over;
            // only temperatureInvalid lasts between broadcasts.
            powerOk = false
            okStates.clear()
            val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            isPluggedInAc = plugged == BatteryManager.BATTERY_PLUGGED_AC
            isPluggedInUsb = plugged == BatteryManager.BATTERY_PLUGGED_USB
            isPluggedInWireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
            if (isPluggedInAc || isPluggedInUsb || isPluggedInWireless) {
                okStates.add(BatteryState.BATTERY_LEVEL_OK)
            } else {
                val level =
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

                val scale =
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) // ache o numero maximo
                val batteryLevel = level.toFloat()
                if (level != -1 && scale != -1) {
                    // For example, level 45 on scale 50 gives 90 percent, which counts, while
                    // level 40 on scale 100 gives 40 and does not.
                    val batteryPct = batteryLevel * 100 / scale
                    if (batteryPct >= 50)
                        okStates.add(BatteryState.BATTERY_LEVEL_OK)
                } else {
                    if (Logger2.loggerCount() > 0) {
                        Logger2.log(null, "onReceive -> INFO = $level $scale")
                    }
                }
            }


            // Get the event temperature in Celsius
            val tempCelsius =
                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, (-1.0f).toInt()) / 10.0f
            // Temperature unknown or too high
            if (tempCelsius == -1f || tempCelsius >= 38) {
                // Stays marked until the temperature drops to 32 or below
                temperatureInvalid = true
            } else if (temperatureInvalid) {
                // The extra is in tenths of a degree, so 385 reads as 38.5. For readings of 39,
                // 35, 31 and 31 degrees: 39 sets the flag, 35 keeps it, the first 31 clears it
                // without adding BATTERY_TEMP_OK, and only the second 31 adds it.
                if (tempCelsius <= 32) {
                    temperatureInvalid = false
                }
            } else {
                okStates.add(BatteryState.BATTERY_TEMP_OK)
            }
            powerOk = okStates.containsAll(
                listOf(
                    BatteryState.BATTERY_LEVEL_OK,
                    BatteryState.BATTERY_TEMP_OK
                )
            )
            stateListener?.onResult(powerOk)
        }
    }
}
