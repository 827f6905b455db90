/*
 * Saves and loads a SecureQRFile as JSON in a secure file under a given key, on the IO dispatcher,
 * with the format in field "a" and the message data in field "b".
 */
package app.interactors2

import app.cache.CacheEntry
import kotlinx.coroutines.withContext
import app.message2.Message
import app.settings.SecureQRFile
import app.text.JsonObject
import app.text.ReaderException
import kotlinx.coroutines.Dispatchers

open class SecureQrFileInteractor : SecureFileInteractor() {

	suspend fun getSecureQrFile(key: String) = withContext(Dispatchers.IO) {
			val secureFile = getSecureFile(key)
			// A NullPointerException or ReaderException while reading or parsing gives null rather
			// than failing the call.
			try {
				secureFile.readJson().let { SecureQRFile(it.getInt("a"), Message.fromJson(it.getJsonArray("b"))) }
			} catch (npx: NullPointerException) {
				null
			} catch (je: ReaderException) {
				null
			}
		}

		suspend fun setSecureQRData( key: String, s: SecureQRFile): Boolean = withContext(Dispatchers.IO){
			setSecureFileJson(key,JsonObject().apply {
				put("a",s.format); put("b",s.data.toJsonArray())
			})
		}
}
