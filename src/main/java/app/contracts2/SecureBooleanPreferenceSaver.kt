/*
 * Updates one boolean in the settings file. It loads the current FeatureSettings, sets the field
 * chosen by a string resource id, and writes the whole bundle back under the secure file name that
 * SettingsFileLoader reads.
 */
package app.contracts2

import io.society.R
import kotlinx.coroutines.runBlocking

class SecureBooleanPreferenceSaver(
    private val contract: SubscriptionCheckContract,
    private val preferenceKey: Int,
    private val preferenceValue: Boolean
) {
    suspend fun save(): Any? {
        // runBlocking holds the calling thread until the load finishes, including its switch to
        // Dispatchers.IO.
        val loadedSettings = runBlocking { SettingsFileLoader(contract).getSettingsFile() };
        // An unlisted key throws before anything is written, so the stored file is left as it was.
        when (preferenceKey) {
            R.string.theme_full_bleed_key -> loadedSettings.enableTracking = preferenceValue;
            R.string.auto_accept_connections_key -> loadedSettings.enableNotices = preferenceValue;
            R.string.auto_accept_conversations_key -> loadedSettings.enableSync = preferenceValue;
            R.string.theme_dark_mode_key -> loadedSettings.enableLogs = preferenceValue;
            R.string.show_full_date_message_key -> loadedSettings.enableAds = preferenceValue;
            else -> throw Exception("No Preference Known");
        };
        // The result of setSecureFileJson is returned to the caller unchanged.
        return contract.interactor.setSecureFileJson(
            "io.society.SocietySettingsFileName",
            loadedSettings.toBundle()
        )
    }
}
