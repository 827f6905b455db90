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

/**
 * The document import screen's content (DocumentImportActivity puts it in import_content): the
 * documents of the chosen document or directory, by name, from the Uri it receives under
 * ARG_DIRECTORY_URI.
 */
class DirectoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uri = arguments?.getString(ARG_DIRECTORY_URI)?.let { Uri.parse(it) } ?: return
        (view as ListView).adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, documentNames(uri))
    }

    /** The names of the directory's documents, or the single document's own name. */
    private fun documentNames(uri: Uri): List<String> {
        val context = requireContext()
        val tree = if (DocumentsContract.isTreeUri(uri)) DocumentFile.fromTreeUri(context, uri) else null
        if (tree != null && tree.isDirectory) {
            return tree.listFiles().mapNotNull { it.name }.sorted()
        }
        return listOfNotNull(DocumentFile.fromSingleUri(context, uri)?.name)
    }

    companion object {
        const val ARG_DIRECTORY_URI = "com.example.android.directoryselection.ARG_DIRECTORY_URI"
    }
}
