package app.settings2

import app.contracts2.SecureBooleanPreferenceSaver
import app.contracts2.SubscriptionCheckContract

/**
 * Saves one switch of the secure settings file: the preference's string id picks the field
 * (SecureBooleanPreferenceSaver), and the answer is whether the file was written.
 */
class SecureSettingsRepository(private val contract: SubscriptionCheckContract) {

    suspend fun saveSetting(preferenceKey: Int, value: Boolean): Boolean =
        SecureBooleanPreferenceSaver(contract, preferenceKey, value).save() == true
}
