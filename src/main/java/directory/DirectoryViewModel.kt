/*
 * Lists the children of a document-tree directory through the Storage Access Framework and
 * publishes them sorted by name. loadDirectory queries the child document ids on the calling
 * thread and wraps each one as a DocumentFile and a DocumentItem. It then sorts the items on the
 * IO dispatcher and sets the result on visibleDocuments back in the view model scope.
 */
package directory

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DirectoryViewModel(application: Application) : AndroidViewModel(application) {

	private class DocumentComparator : Comparator<DocumentItem> {

		override fun compare(l: DocumentItem, r: DocumentItem): Int {
			return compareValues(
				l.name,
				r.name
			)
		}
	}

	private val documents_ = MutableLiveData<List<DocumentItem>>()
	/** The documents in the current directory. */
	val visibleDocuments: LiveData<List<DocumentItem>> = documents_

	val loadState = MutableLiveData<PeerEvent<DocumentItem>>()
	val actionState = MutableLiveData<PeerEvent<DocumentItem>>()

	fun loadDirectory(uri: Uri) {

		val appCtx = getApplication<Application>()

		// Load the root directory of the document provider
		val rootId = DocumentsContract.getTreeDocumentId(uri)

		// A URI that already names a document inside the tree lists that document; a bare tree URI
		// falls back to the tree's root id.
		val documentId: String =
			if (DocumentsContract.isDocumentUri(appCtx, uri)) DocumentsContract.getDocumentId(uri) else rootId
		val documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId)

		val documentFile = DocumentFile.fromSingleUri(appCtx, documentUri)!!

		// List all documents in the folder
		val resolver = appCtx.contentResolver
		val documentUrl = documentFile.uri
		val children =
			DocumentsContract.buildChildDocumentsUriUsingTree(documentUrl, DocumentsContract.getDocumentId(documentUrl))

		val documentIds = ArrayList<Uri>()

		var c: Cursor? = null
		try {
			// Only the document_id column is requested, and each id is turned back into a tree
			// document URI. A failed query is logged and leaves the list empty or partial, and the
			// cursor is closed either way.
			c = resolver.query(
				children,
				arrayOf("document_id"),
				null,
				null,
				null
			)
			while (c!!.moveToNext()) {
				val found = c.getString(0)
				val foundUri = DocumentsContract.buildDocumentUriUsingTree(documentFile.uri, found)
				documentIds.add(foundUri)
			}
		} catch (e: Exception) {
			Log.w("DocumentFile", "Failed query: $e")
		} finally {
			c?.close()
		}

		val resultFiles = documentIds.map { DocumentFile.fromSingleUri(appCtx, it)!! }

		val list: MutableList<DocumentItem> = ArrayList()
		for (documentFile in resultFiles) {
			list.add(DocumentItem(documentFile))
		}

		viewModelScope.launch {
			val sortedDocumentsList = withContext(Dispatchers.IO) {
				val resultList = list.toMutableList()
				// Lists of zero or one items are returned unsorted.
				if (list.size > 1) {
					resultList.sortWith(DocumentComparator())
				}
				resultList
			}
			documents_.value = sortedDocumentsList
		}
	}
}
