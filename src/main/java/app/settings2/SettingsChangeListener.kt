package app.settings2

import androidx.preference.Preference
import app.icons.BaseSettingsFragment
import g7.p_2
import kotlinx.coroutines.runBlocking
import app.settings2.b1_2
import app.settings2.o0_2

/**
 * One class serves two owners: the Preference path casts target to BaseSettingsFragment and c()
 * casts it to o0_2, so using the wrong entry point throws ClassCastException.
 */
internal class SettingsChangeListener private constructor(
    val target: Any,
    val position: Int
) : p_2.a_2<Any>, Preference.OnPreferenceChangeListener {

    constructor(target: o0_2, position: Int) : this(target as Any, position)

    constructor(target: BaseSettingsFragment, position: Int) : this(target as Any, position)

    override fun c(obj: Any) {
        (obj as b1_2.c_2).f(target as o0_2, position)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val fragment = target as BaseSettingsFragment
        val enabled = newValue as Boolean
        fragment.preferenceHandler().onPreferenceToggled(preference, enabled)
        val repository = fragment.settingsRepository
        // runBlocking holds the calling thread until the save returns, and that result decides
        // whether the new value is accepted.
        return runBlocking { repository.saveSetting(position, enabled) }
    }
}
