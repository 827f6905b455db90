/*
 * Reads the settings file into a FeatureSettings. It first makes sure the secure file exists,
 * doing that on Dispatchers.IO, then copies the boolean entries "a" to "e" into five fields. An
 * empty file yields a FeatureSettings that keeps all its defaults. SecureBooleanPreferenceSaver
 * uses the result as the base it edits and writes back.
 */
package app.contracts2

import app.settings.FeatureSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsFileLoader(private val contract: SubscriptionCheckContract) {
    suspend fun getSettingsFile(): FeatureSettings {
        withContext(Dispatchers.IO) {
            contract.createTheSettingsSecureFileIfItDoesntExist()
        }

        val secureFile = contract.interactor.getSecureFile("io.society.SocietySettingsFileName");
        val fileSettings = FeatureSettings();
        // readJson runs only for a non-empty file, so an empty one is never parsed.
        if (!secureFile.isEmpty()) {
            val fileBundle = secureFile.readJson();
            // Entries that are missing or not booleans keep their defaults.
            try {
                // Each field has its own try, so one bad entry still lets the fields after it be
                // read.
                fileSettings.enableTracking = fileBundle.get("a") as Boolean;
            } catch (e: Exception) {

            }
            try {
                fileSettings.enableNotices = fileBundle.get("b") as Boolean;
            } catch (e: Exception) {

            }
            try {
                fileSettings.enableSync = fileBundle.get("c") as Boolean;
            } catch (e: Exception) {

            }
            try {
                fileSettings.enableLogs = fileBundle.get("d") as Boolean;
            } catch (e: Exception) {

            }
            try {
                fileSettings.enableAds = fileBundle.get("e") as Boolean;
            } catch (e: Exception) {

            }
        }
        return fileSettings;
    }
}
