/*
 * Click handler for the mandatory-update screen: n chooses the action, and every branch finishes
 * the task and exits the process.
 */
package app.viewmodel

import android.view.View
import app.intent.IntentLauncher
import app.ui2.SecurityCheckActivity
import kotlin.system.exitProcess

class DialogClickListener(val fragment: MandatoryUpdateFragment, val n:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(n) {
            0 ->{
                // Casting requires the host activity to be SecurityCheckActivity; the miviViaApp
                // flag picks the URL launch or the store launch.
                if((fragment.activity as SecurityCheckActivity).miviViaApp!!.enabled) {
                    IntentLauncher.INSTANCE.openUrl(fragment.requireContext(), "https://app.example/download.html")
                }else{
                    IntentLauncher.`goToPlayStore$default`(IntentLauncher.INSTANCE, fragment.requireContext(), null, 2)
                }
                fragment.activity?.finishAndRemoveTask()
                // exitProcess ends the process right away, so nothing runs after it.
                exitProcess(0)
            }
            else -> {
                fragment.activity?.finishAndRemoveTask()
                exitProcess(0)
            }
        }
    }
}
