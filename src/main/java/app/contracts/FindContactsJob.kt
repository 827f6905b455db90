/*
 * Reads device contacts on the IO dispatcher, stores each one under a fresh random UUID key in the
 * owner's contact map, and then starts the initial contacts lookup through the interactor with
 * that map.
 */
package app.contracts

import android.content.Context
import app.interactors.ReadContactsContinuation
import app.message.ContactItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class FindContactsJob(val owner: FindContactsContract, val context: Context) {
    suspend fun run(){
        owner.loginView.showLoading()
        owner.loginView.hideLoading()
        // The map is cleared first, so each run sends only the contacts read in this run.
        owner.contacts.clear()
        val contacts = ArrayList<ContactItem>()
        try {
            contacts.addAll(withContext(Dispatchers.IO,
                ReadContactsContinuation(context, null) as suspend CoroutineScope.() -> List<ContactItem>))
            contacts.forEach {
                // Each key is a new random UUID, so putIfAbsent adds every contact, duplicates
                // included.
                owner.contacts.putIfAbsent(UUID.randomUUID().toString(),it)
            }
        }catch (e: NullPointerException){
            // a failed read still sends the lookup with the contacts collected so far
        }
        owner.interactor.startInitialContactsProjection(
            "io.society.miviVia.android.core.contracts.FindContactContract_FIND_CONTACTS_INITIAL_LOOKUP",
            owner.contacts)
    }
}
