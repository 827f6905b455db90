package io.society.ui.devicelist.viewmodels

import android.os.Looper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.databinding.AssistRecoveryBinding
import app.endpoint.EndpointManager
import app.keystore.HackTimeUnit
import app.keystore.SecurityManager
import app.navigation2.ContactFilterResult
import app.navigation2.NavigateInstruction
import app.wire.OSAdapter
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Helping a friend recover their password (device detail → "assist recovery"): the six-digit code
 * the friend reads out from their recovery screen is answered with the unlock key their recovery
 * credential holds; a wrong code is refused. The friend here is the user's own account, whose
 * credential this phone holds as any friend's would be.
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

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = AssistRecoveryViewModel(EndpointManager.getSelfId())
        val binding = DataBindingUtil.inflate<AssistRecoveryBinding>(
            LayoutInflater.from(activity), R.layout.fragment_assist_recovery_dialog, null, false)
        binding.lifecycleOwner = activity
        binding.setViewModel(model)
        binding.executePendingBindings()
        val navigations = mutableListOf<ContactFilterResult>()
        model.viewModelScope.launch { model.events.collect { navigations.add(it) } }

        model.title.value = String.format("%06d", (code.toInt() + 1) % 1_000_000)
        binding.submitButton.performClick()
        until { model.errorMessage.value != null }
        assertEquals(R.string.id_verification_code_input_error, model.errorMessage.value)

        model.title.value = code
        binding.submitButton.performClick()
        until { navigations.isNotEmpty() }
        val next = navigations.single() as NavigateInstruction
        assertEquals(R.id.AssistRecoveryCodeFragment, next.destinationId)
        assertEquals(unlockKey, next.args!!.getString("code"))
    }
}
