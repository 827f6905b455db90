package io.society.ui.devicelist.viewmodels

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.databinding.AssistRecoveryBinding
import app.databinding.AssistRecoveryCodeBinding
import app.endpoint.EndpointManager
import app.keystore.HackTimeUnit
import app.keystore.SecurityManager
import app.wire.OSAdapter
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import io.society.ui.devicelist.views.AssistRecoveryCodeFragment
import io.society.ui.devicelist.views.AssistRecoveryDialogFragment
import io.society.ui.devicelist.views.DeviceListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Helping a friend recover their password (the devices screen's "assist recovery"): the dialog answers
 * the six-digit code the friend reads out from their recovery screen with the unlock key their recovery
 * credential holds; a wrong code is refused. The friend here is the user's own account, whose credential
 * this phone holds as any friend's would be; the dialog opens as the device detail's button opens it.
 */
@Config(application = SocietyApplication::class)
@RunWith(AppStartRunner::class)
class AssistRecoveryTest {

    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theFriendsCodeIsAnsweredWithTheirUnlockKeyAndAWrongOneIsRefused() {
        val engine = OSAdapter.getInstance()
        assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        val vault = SecurityManager.getInstance()
        vault.storePassword("Correct-Horse-7-battery") // stores the recovery credential, as a password change does
        val unlockKey = vault.computeRecoveryCode()
        val code = vault.generateRecoveryPassword() // what the friend's recovery screen shows
        vault.setLockFile(false)

        val open = Intent(RuntimeEnvironment.getApplication(), DeviceListActivity::class.java)
            .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString())
        val screen = Robolectric.buildActivity(DeviceListActivity::class.java, open).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.deviceListView) as NavHostFragment
        // AssistRecoveryNavigateCoroutine's navigation: the dialog with the friend's endpoint id
        host.navController.navigate(R.id.AssistRecoveryDialogFragment,
            Bundle().apply { putString("endpointID", EndpointManager.getSelfId().toString()) })
        until { host.childFragmentManager.fragments.any { it is AssistRecoveryDialogFragment } }
        val dialog = host.childFragmentManager.fragments.first { it is AssistRecoveryDialogFragment } as AssistRecoveryDialogFragment
        val form = dialog.binding as AssistRecoveryBinding

        form.codeInput.setText(String.format("%06d", (code.toInt() + 1) % 1_000_000))
        form.submitButton.performClick()
        until { form.codeLayout.error != null }
        assertEquals(screen.getString(R.string.id_verification_code_input_error), form.codeLayout.error.toString())

        form.codeInput.setText(code)
        form.submitButton.performClick()
        until { host.childFragmentManager.primaryNavigationFragment is AssistRecoveryCodeFragment }
        val answer = (host.childFragmentManager.primaryNavigationFragment as AssistRecoveryCodeFragment).binding as AssistRecoveryCodeBinding
        until { answer.codeText.text.toString() == unlockKey }
        assertEquals(unlockKey, answer.codeText.text.toString())
        assertTrue(engine.isLoggedIn)
    }
}
