package app.settings2

import androidx.preference.Preference
import app.icons.BaseSettingsFragment
import com.google.android.exoplayer2.util.ListenerSet
import kotlinx.coroutines.runBlocking
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline

/**
 * One class serves two owners: the Preference path casts target to BaseSettingsFragment and invoke()
 * casts it to Timeline, so using the wrong entry point throws ClassCastException.
 */
internal class SettingsChangeListener private constructor(
    val target: Any,
    val position: Int
) : ListenerSet.Event<Any>, Preference.OnPreferenceChangeListener {

    constructor(target: Timeline, position: Int) : this(target as Any, position)

    constructor(target: BaseSettingsFragment, position: Int) : this(target as Any, position)

    override fun invoke(obj: Any) {
        (obj as Player.Listener).onTimelineChanged(target as Timeline, position)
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
