/*
 * Base activity that, on every resume, marks its window secure. When ADB is enabled, it hands off
 * to UnableToRunMiviViaApplicationActivity in a new cleared task and finishes the affinity.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.intent.DeviceUtils
import app.intent.SharedPrefs
import app.listener.MiviViaApplication
import androidx.appcompat.app.AppCompatActivity
import io.society.miviVia.android.sdk.ui.UnableToRunMiviViaApplicationActivity

open class SecurityCheckActivity() : AppCompatActivity() {
    lateinit var prefUtils: SharedPrefs
    var miviViaApp: MiviViaApplication? = null
    private var layoutId = 0

    /**
     * Subclasses pass their layout here; the default 0 means onCreate sets no content view.
     */
    constructor(layoutId: Int) : this() {
        this.layoutId = layoutId
    }

    public override fun onResume() {
        super.onResume()

        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (DeviceUtils.isAdbEnabled(getContentResolver())) {
            val intent = Intent(
                this,
                UnableToRunMiviViaApplicationActivity::class.java
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            startActivity(intent)
            finishAffinity()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the fields are set first; the application must be a
        // MiviViaApplication or the cast throws.
        miviViaApp = this.application as MiviViaApplication
        prefUtils = miviViaApp!!.getNavigator()
        super.onCreate(savedInstanceState)
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }
}
