package io.society.ui.conversation

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.keystore.HackTimeUnit
import app.messaging.ProductArea
import app.wire.OSAdapter
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import io.society.documents.DocumentImportActivity
import io.society.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A vault's documents as the user reaches them: the vault list of the main screen, a tap on a vault. */
@RunWith(AppStartRunner::class)
@Config(application = SocietyApplication::class)
class VaultActivityTest {

    /** A document provider's folder with two documents, as the system's folder picker hands it on. */
    class Folder : ContentProvider() {
        private val names = mapOf("root" to "Papers", "lease" to "lease.pdf", "will" to "will.pdf")

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE)
            val cursor = MatrixCursor(columns)
            val ids = if (uri.lastPathSegment == "children") listOf("lease", "will") else listOf(DocumentsContract.getDocumentId(uri))
            for (id in ids) {
                cursor.addRow(columns.map {
                    when (it) {
                        Document.COLUMN_DISPLAY_NAME -> names[id]
                        Document.COLUMN_MIME_TYPE -> if (id == "root") Document.MIME_TYPE_DIR else "application/pdf"
                        Document.COLUMN_DOCUMENT_ID -> id
                        else -> null
                    }
                })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    // The user opens a vault, adds a document from a folder of the phone and taps one of the folder's
    // documents: the vault gets it back from the import screen.
    @Test
    fun aDocumentPickedFromAFolderReachesTheVault() {
        val engine = OSAdapter.getInstance()
        if (!engine.isLoggedIn) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        }
        val vault = engine.createConversation("Papers", null, null, ProductArea.scif)
        Robolectric.setupContentProvider(Folder::class.java, "test.documents")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*VaultActivity.REQUIRED_PERMISSIONS)
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("io.society.activities.MainActivity_Open_with_view", 3)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val vaults = main.findViewById<RecyclerView>(R.id.listVaults)
        idleUntil { (vaults.adapter?.itemCount ?: 0) > 0 }
        vaults.layOut()
        vaults.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(VaultActivity::class.java.name, opened.component!!.className)
        assertEquals(vault.id.toString(), opened.getStringExtra("VAULT_ID"))
        val screen = Robolectric.buildActivity(VaultActivity::class.java, opened).setup().get()

        screen.findViewById<View>(R.id.fabAddDocument).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.requestCode == 1337 }
        assertEquals(1337, picker.requestCode)
        val folder = DocumentsContract.buildTreeDocumentUri("test.documents", "root")
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(folder).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
        val importing = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.requestCode == 8008 }
        assertEquals(8008, importing.requestCode)
        val import = Robolectric.buildActivity(DocumentImportActivity::class.java, importing.intent).setup().get()
        val documents = import.findViewById<ViewGroup>(R.id.import_content).getChildAt(0) as ListView
        idleUntil { documents.adapter?.count == 2 }
        assertEquals("will.pdf", documents.adapter.getItem(1))

        documents.performItemClick(null, 1, 1)

        assertTrue(import.isFinishing)
        val picked = shadowOf(import).resultIntent.data
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(folder, "will"), picked)
        shadowOf(screen).receiveResult(importing.intent, shadowOf(import).resultCode, shadowOf(import).resultIntent)
        assertTrue(ShadowToast.getTextOfLatestToast().contains(picked.toString()))
    }
}
