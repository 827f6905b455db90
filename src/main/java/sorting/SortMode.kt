package sorting

import app.model.NormeBexTransferItem

/**
 * The orders that a NormeBex transfer list is kept in (SortedList's comparator).
 */
enum class SortMode : Comparator<NormeBexTransferItem> {
    /**
     * Newest transfer first; an item without a creation time goes last.
     */
    DEFAULT {
        override fun compare(a: NormeBexTransferItem, b: NormeBexTransferItem): Int =
            compareValues(b.created ?: Long.MIN_VALUE, a.created ?: Long.MIN_VALUE)
    }
}
