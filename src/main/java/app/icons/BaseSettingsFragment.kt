/*
 * This is a base for preference screens that binds preferences by key and fills subscription-gated
 * switches from an entitlement check. It also opens a custom dialog for subscription preferences.
 * onAttach must run first, because it stores the host as SettingsActionListener and fetches the
 * application's shared prefs, which the accessors below return. A change to the screenshot setting
 * forces a restart dialog.
 */
package app.icons

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.contracts2.SubscriptionCheckContract
import app.intent.SharedPrefs
import app.settings2.SecureSettingsRepository
import app.settings3.SettingsPreferenceFragment
import app.ui.dialog3.StarAlertDialog
import app.util3.setGone
import io.society.R
import io.society.SocietyApplication
import io.society.ui.settings.preferences.SubscriptionPreference
import io.society.ui.splash.SplashActivity

/* Fragment base class with convenience functions */


abstract class BaseSettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * This is set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: SettingsActionListener
    lateinit var prefUtils: SharedPrefs

    /**
     * This one instance is shared by the switch bindings and by every settingsRepository built
     * from it.
     */
    val switchBindings = SubscriptionCheckContract()
    /**
     * This returns null when the screen or key is missing. The click listener returns true, so
     * each click is reported as handled and does nothing else.
     */
    fun bindPreference(key: String): Preference? {
        val preference: Preference? = preferenceManager.preferenceScreen?.findPreference(key)
        return preference?.apply {
            onPreferenceClickListener =
                Preference.OnPreferenceClickListener {

                    true
                }
        }
    }

    fun bindSwitchPreference(resId: Int): SwitchPreferenceCompat? {
        // resId is resolved to its key string before the lookup.
        val preference: SwitchPreferenceCompat? = preferenceManager.findPreference(requireContext().getString(resId))
        return preference?.apply {
            // the entitlement result is written straight into the preference's state field
            switchBindings.checkEntitlement(resId) { isChecked = it }
            // Returning true accepts every change, so each toggle is applied.
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ -> true }
        }
    }


    /**
     * A SubscriptionPreference opens SettingsPreferenceFragment, with the preference key under
     * "key" and this fragment as target with request code 0. Other preference types use the
     * default dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is SubscriptionPreference) {
            val dialogFragment =
                SettingsPreferenceFragment()
            val bundle = Bundle(1).apply {
                putString("key", preference.getKey())
            }
            with(dialogFragment) {
                arguments = bundle
                setTargetFragment(
                    this@BaseSettingsFragment,
                    0
                )
            }
            dialogFragment.show(parentFragmentManager, null)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This throws ClassCastException if the host does not implement SettingsActionListener.
        listener = context as SettingsActionListener
        prefUtils = (requireActivity().application as SocietyApplication).getSharedPrefs()

    }


    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Only the screenshot setting reacts here. The dialog cannot be cancelled and its cancel
        // button is hidden, leaving restart as the only button.
        if (key == getString(R.string.allow_screenshot_key)) {
            StarAlertDialog(requireContext()).run {
                setTitleText(getString(R.string.restart_required))
                dialog.setCancelable(false)
                setConfirmButton(R.string.restart) {
                    val context = requireContext()
                    val intent = Intent(context, SplashActivity::class.java)
                    // These flags clear the existing task, so the app starts again from
                    // SplashActivity with a fresh back stack.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    context.startActivity(intent)
                }


                cancelButton.setGone()

                show()
            }
        }
    }

    /** The host screen, to which the switches report their toggles. */
    fun preferenceTracker(): SettingsActionListener = listener

    /** The host screen, under the name SettingsChangeListener reads. */
    fun preferenceHandler(): SettingsActionListener = listener

    /** Saves the switches kept in the secure settings file. */
    val settingsRepository: SecureSettingsRepository
        get() = SecureSettingsRepository(switchBindings)

    companion object {
        const val defaultValue = 0
    }
}
