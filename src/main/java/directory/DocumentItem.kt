package directory

import androidx.documentfile.provider.DocumentFile

/** A document of the browsed folder, listed by its display name. */
class DocumentItem(val file: DocumentFile) {
	val name: String?
		get() = file.name
}
