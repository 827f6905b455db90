package io.society.ui.devicelist.viewmodels

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AssistRecoveryBinding
import app.databinding.AssistRecoveryCodeBinding
import app.databinding.DeviceDetailBinding
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.keystore.HackTimeUnit
import app.keystore.SecurityManager
import app.keystore.StoredCredential
import app.message2.BodyPart
import app.message2.Message
import app.messaging.ConversationManager
import app.transfer.MessageManager
import app.transfer.PacketType
import app.wire.OSAdapter
import io.society.AppStartRunner
import io.society.R
import io.society.Screens.idleUntil
import io.society.SocietyApplication
import io.society.ui.devicelist.views.AssistRecoveryCodeFragment
import io.society.ui.devicelist.views.AssistRecoveryDialogFragment
import io.society.ui.devicelist.views.DeviceDetailFragment
import io.society.ui.devicelist.views.DeviceListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Helping recover a password (the devices screen's "assist recovery"): the dialog answers the six-digit
 * code read out from the other device's recovery screen with the unlock key its recovery credential
 * holds; a wrong code is refused. The other device is the user's laptop, whose credential this phone
 * holds in the account's recovery jump gate (put here as the laptop's sync would put it); the dialog
 * opens from the laptop's detail, its row tapped in the device list.
 */
@Config(application = SocietyApplication::class)
@RunWith(AppStartRunner::class)
class AssistRecoveryTest {

    private fun texts(view: View): String = if (view is TextView) "${view.text}\n"
        else if (view is ViewGroup) (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) } else ""

    @Test
    fun theOtherDevicesCodeIsAnsweredWithItsUnlockKeyAndAWrongOneIsRefused() {
        val engine = OSAdapter.getInstance()
        assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        val laptop = NodeSettings().apply { identity.federationId = EndpointManager.getMyFederationId() }
        EndpointManager.putEndpoint(laptop)
        val unlockKey = "laptop-unlock-key"
        MessageManager.createMessage(ConversationManager.getOrCreateJumpGate().creator,
            Message(BodyPart(StoredCredential(laptop.identity.endpointId, "MFRGGZDFMZTWQ2LK", unlockKey))),
            PacketType.normal, true, null)
        // what the laptop's recovery screen shows (SecurityManager.generateRecoveryPassword, from its vault file's base-32 hash)
        val code = String.format("%06d", SecurityManager.getInstance().computeTotp("MFRGGZDFMZTWQ2LK", OSAdapter.getTimestamp()))

        val open = Intent(RuntimeEnvironment.getApplication(), DeviceListActivity::class.java)
            .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString())
        val screen = Robolectric.buildActivity(DeviceListActivity::class.java, open).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.deviceListView) as NavHostFragment
        val list = screen.findViewById<RecyclerView>(R.id.deviceListRecycler)
        idleUntil { list.childCount == 2 }
        val you = screen.getString(R.string.you_in_parentheses_prepend, "")
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> !texts(row).contains(you) }.performClick()
        idleUntil { host.childFragmentManager.primaryNavigationFragment is DeviceDetailFragment }
        val detail = (host.childFragmentManager.primaryNavigationFragment as DeviceDetailFragment).binding as DeviceDetailBinding
        idleUntil { detail.primaryButton.isShown }
        detail.primaryButton.performClick()
        idleUntil { host.childFragmentManager.fragments.any { it is AssistRecoveryDialogFragment } }
        val dialog = host.childFragmentManager.fragments.first { it is AssistRecoveryDialogFragment } as AssistRecoveryDialogFragment
        val form = dialog.binding as AssistRecoveryBinding

        form.codeInput.setText(String.format("%06d", (code.toInt() + 1) % 1_000_000))
        form.submitButton.performClick()
        idleUntil { form.codeLayout.error != null }
        assertEquals(screen.getString(R.string.id_verification_code_input_error), form.codeLayout.error.toString())

        form.codeInput.setText(code)
        form.submitButton.performClick()
        idleUntil { host.childFragmentManager.primaryNavigationFragment is AssistRecoveryCodeFragment }
        val answer = (host.childFragmentManager.primaryNavigationFragment as AssistRecoveryCodeFragment).binding as AssistRecoveryCodeBinding
        idleUntil { answer.codeText.text.toString() == unlockKey }
        assertEquals(unlockKey, answer.codeText.text.toString())
        assertTrue(engine.isLoggedIn)
    }
}
