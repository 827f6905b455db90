package app.normebex.continuations

import android.text.Editable
import io.society.ui.normebex.viewmodels.ConnectionsViewModel

// Pushes the typed text into the search flow
suspend fun ConnectionsViewModel.afterTextChanged(s: Editable) {
    // toString takes a String copy, since the Editable can keep changing.
    searchQuery.emit(s.toString())
}
