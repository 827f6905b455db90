package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.endpoint.EndpointItem
import io.society.R

/**
 * A dialog that lists endpoints by the names lists show for them (their labels), under the given
 * title, or "Connections" without one; OK closes it.
 */
class EndpointListDialog(private val context: Context) {
    fun show(endpoints: List<EndpointItem>, title: String?): AlertDialog {
        val names = endpoints.map { it.endpoint.endpointName ?: "" }.toTypedArray<CharSequence>()
        return AlertDialog.Builder(context)
            .setTitle(title ?: context.getString(R.string.connections))
            .setItems(names, null)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
