package directory

import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import app.ui.MultiActionClickListener

/**
 * The document import screen's content (DocumentImportActivity puts it in import_content): the
 * documents of the chosen document or directory, by name, from the Uri it receives under
 * ARG_DIRECTORY_URI. The hosting activity is told of the document the user taps.
 */
class DirectoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uri = arguments?.getString(ARG_DIRECTORY_URI)?.let { Uri.parse(it) } ?: return
        val documents = documents(uri)
        (view as ListView).adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, documents.map { it.name })
        // A tap on a document's row selects it for the hosting activity.
        val selector = DocumentSelector(requireActivity() as DocumentSelector.OnDocumentSelectedListener)
        view.setOnItemClickListener { _, row, position, _ -> MultiActionClickListener(selector, documents[position]).onClick(row) }
    }

    /** The directory's documents by name, or the single document itself. */
    private fun documents(uri: Uri): List<DocumentItem> {
        val context = requireContext()
        val tree = if (DocumentsContract.isTreeUri(uri)) DocumentFile.fromTreeUri(context, uri) else null
        if (tree != null && tree.isDirectory) {
            return tree.listFiles().filter { it.name != null }.map { DocumentItem(it) }.sortedBy { it.name }
        }
        return listOfNotNull(DocumentFile.fromSingleUri(context, uri)).map { DocumentItem(it) }
    }

    companion object {
        const val ARG_DIRECTORY_URI = "com.example.android.directoryselection.ARG_DIRECTORY_URI"
    }
}
