package app.intent

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrationHelper {
    val shortPattern = VibrationPattern(
        arrayOf(
            100L,
        )
    )

    /**
     * As a waveform, the entries alternate off and on, starting with off: 100 ms wait, 10 ms on,
     * 100 ms off, and so on.
     */
    @JvmField
    val longPattern = VibrationPattern(arrayOf(100L, 10L, 100L, 10L, 100L, 10L, 100L))

    @JvmField
    val SHORT_PATTERN = shortPattern

    /**
     * Vibrates the device using the provided VibrationPattern.
     *
     * @param context The context used to access the Vibrator service.
     * @param pattern The VibrationPattern containing the timings for the vibration pattern.
     */
    fun vibrate(context: Context, pattern: VibrationPattern) {
        val timings = pattern.timings()
        val timingsSize = timings.size
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Below Q the deprecated Vibrator calls are used. A single timing becomes a one-shot; any
        // other count, including zero, takes the waveform path. A repeat index of -1 plays it
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            v.vibrate(
                if (timingsSize == 1) VibrationEffect.createOneShot(timings[0], VibrationEffect.DEFAULT_AMPLITUDE)
                else VibrationEffect.createWaveform(
                    timings.toLongArray(),
                    -1
                )
            )
        } else {
            if (timingsSize == 1)
                v.vibrate(timings[0])
            else @Suppress("deprecation") v.vibrate(
                timings.toLongArray(),
                -1
            )
        }
    }

    /**
     * Represents a vibration pattern.
     *
     * @param timings The timings for the vibration pattern.
     */
    class VibrationPattern(private val timings: Array<Long>) {

        /**
         * Returns the timings for the vibration pattern.
         *
         * @return The timings for the vibration pattern.
         */
        fun timings() = timings
    }
}
