package io.society.ui.settings

import android.os.Bundle
import androidx.preference.Preference
import app.camera.capture.TargetDispatcher
import app.contract.TabView
import app.contracts.ZeroizationPresenter
import app.icons.BaseSettingsFragment
import app.icons.NameEditClickListener
import app.icons.SettingsPreferenceClickListener
import app.ui.ContextUtils
import app.ui.dialog2.ZeroizationPasswordDialog
import app.ui.dialog2.ZeroizeDialog
import io.society.R

/**
 * The account screen of the settings: public name and device name (each edited in a one-field
 * dialog), the affiliate code, and the wipe (zeroization) entry. A tap on the wipe entry runs
 * the presenter's check: without a wipe password the password dialog opens, with one the wipe
 * dialog. Its sections (keys, details, network, home) are the pages TabView names.
 */
class AccountSettingsFragment : BaseSettingsFragment(), TabView {

    internal lateinit var presenter: ZeroizationPresenter

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.account_preferences, rootKey)
        presenter = ZeroizationPresenter(this)

        bindPreference(getString(R.string.public_name_key))?.let {
            it.onPreferenceClickListener = NameEditClickListener(this, it, 0)
        }
        bindPreference(getString(R.string.device_name_key))?.let {
            it.onPreferenceClickListener = NameEditClickListener(this, it, 1)
        }
        bindPreference(getString(R.string.affiliate_code_key))?.let {
            it.onPreferenceClickListener = SettingsPreferenceClickListener(it, 0)
        }
        bindPreference(getString(R.string.zeroize_key))?.let {
            it.onPreferenceClickListener = TargetDispatcher(this)
        }
    }

    override fun onResume() {
        super.onResume()
        listener.onValueSelected(getString(R.string.account_settings_title))
        presenter.checkZeroizeState()
    }

    override fun onDestroy() {
        if (this::presenter.isInitialized) {
            presenter.cancel()
        }
        super.onDestroy()
    }

    private fun zeroizePreference(): Preference? =
        preferenceManager.findPreference(getString(R.string.zeroize_key))

    override fun showZeroizationPasswordDialog(delegate: ZeroizationPasswordDialog.PasswordListener) {
        ZeroizationPasswordDialog().apply { listener = delegate }
            .show(childFragmentManager, ZEROIZATION_PASSWORD_TAG)
    }

    override fun showZeroizeDialog(delegate: ZeroizeDialog.ZeroizeListener) {
        ZeroizeDialog().apply { listener = delegate }
            .show(childFragmentManager, ZEROIZE_TAG)
    }

    override fun showZeroizeWarning() {
        zeroizePreference()?.summary = getString(R.string.zeroize_armed_summary)
    }

    /** The wipe entry is held while the wipe password is stored. */
    override fun showProgress() {
        zeroizePreference()?.isEnabled = false
    }

    override fun hideProgress() {
        zeroizePreference()?.isEnabled = true
    }

    override fun showResetComplete() {
        zeroizePreference()?.summary = null
        ContextUtils.showMessage(this) { getString(R.string.zeroize_reset_complete) }
    }

    override fun showKeys() = showSection(R.string.account_keys_key)

    override fun showDetails() = showSection(R.string.account_details_key)

    override fun showNetwork() = showSection(R.string.account_network_key)

    override fun showHome() = showSection(R.string.account_home_key)

    private fun showSection(keyRes: Int) {
        scrollToPreference(getString(keyRes))
    }

    companion object {
        const val initialValue = 0
        const val ZEROIZATION_PASSWORD_TAG = "zeroization-password"
        const val ZEROIZE_TAG = "zeroize"
    }
}
