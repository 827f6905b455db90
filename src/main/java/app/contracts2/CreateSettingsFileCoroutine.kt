/*
 * After the login check, writes default feature settings as a secure JSON file in the cache
 * directory unless that file already exists.
 */
package app.contracts2

import app.cache.CacheStore
import app.settings.FeatureSettings
import java.io.File

suspend fun SubscriptionCheckContract.createTheSettingsSecureFileIfItDoesntExist() {
    interactor.apply {
        miviVia.checkLoggedIn()

        File(CacheStore.directory, "io.society.SocietySettingsFileName").apply {
            if (!exists()) {
                setSecureFileJson("io.society.SocietySettingsFileName", FeatureSettings().toBundle())
            }
        }
    }
}
