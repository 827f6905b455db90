package app.viewmodel

import android.view.View
import app.intent.IntentLauncher
import io.society.miviVia.android.sdk.ui.common.MiviViaActivity
import kotlin.system.exitProcess

class DialogClickListener(val fragment: MandatoryUpdateFragment, val n:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Flag 0 sends the user to get the update first; any other value only quits.
        when(n) {
            0 ->{
                if((fragment.activity as MiviViaActivity).wsApp.enabled) {
                    IntentLauncher.openUrl(fragment.requireContext(), "https://app.example/download.html")
                }else{
                    IntentLauncher.goToPlayStore2(fragment.requireContext())
                }
                // Removing the task and ending the process stops the app running without the
                // update.
                fragment.activity?.finishAndRemoveTask()
                exitProcess(0)
            }
            else -> {
                fragment.activity?.finishAndRemoveTask()
                exitProcess(0)
            }
        }
    }
}
