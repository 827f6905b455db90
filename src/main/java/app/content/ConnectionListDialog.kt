/*
 * Shows a modal list of NodeSettings entries inside an AlertDialog and reports taps and long
 * presses back through ConnectionListener. showConnectionDialog inflates the layout and sizes a
 * ConnectionsAdapter from the list's grid span count. It then either fills the adapter or shows
 * the empty state, and finally creates and shows the dialog. ConnectionClickListener maps an
 * adapter position back into the same endpoints list, calls the listener, then dismisses the
 * dialog it fetches lazily.
 */
package app.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.connections.ConnectionsAdapter
import app.endpoint.NodeSettings
import app.ui.AppUtils
import app.util3.setGone
import app.util3.setVisible
import io.society.R
import ui.list.ItemListener

class ConnectionListDialog {
    interface ConnectionListener {
        fun onConnectionSelected(node: NodeSettings)
        fun onConnectionLongPressed(node: NodeSettings)
    }

    companion object {
        fun showConnectionDialog(context: Context,
                                 endpoints: List<NodeSettings>,
                                 lifeCycleOwner: LifecycleOwner,
                                 listener: ConnectionListener,
                                 title: String? = null,
                                 showEmpty: Boolean
        ) {

            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.fragment_connection_list, null)
            lateinit var dialog: AlertDialog
            var spanCount = 1
            // Uses the grid's span count as the adapter's column count; any other layout manager
            // type throws ClassCastException here and leaves it at 1.
            try {
                spanCount =
                    (view.findViewById<RecyclerView>(R.id.listConnections).layoutManager as GridLayoutManager?)!!.spanCount
            } catch (_: ClassCastException) {
            }

            val adapter = ConnectionsAdapter(
                columnCount = spanCount,
                lifecycleOwner = lifeCycleOwner,
                listener = ConnectionClickListener({ dialog }, listener, endpoints)
            )

            // Set up empty view
            val emptyState = view.findViewById<View>(R.id.connectionsEmptyRoot)
            // The empty state appears only when the list is empty and showEmpty is true; an empty
            // list with showEmpty false gives an empty adapter and a hidden empty state.
            if (endpoints.isEmpty() && showEmpty) {
                emptyState.setVisible()
            } else {
                emptyState.setGone()
                adapter.setData(AppUtils.toContactItems(endpoints))
            }

            view.findViewById<RecyclerView>(R.id.listConnections).setVisible()
            // Pull-to-refresh is switched off; the dialog shows only the endpoints passed in.
            view.findViewById<SwipeRefreshLayout>(R.id.srlConnections).isEnabled = false
            view.findViewById<RecyclerView>(R.id.listConnections).adapter = adapter

            val dialogTitle = title ?: context.getString(R.string.connections)
            dialog = builder.setView(view).setTitle(dialogTitle).create()
            dialog.show()
        }

        class ConnectionClickListener(
            private val dialogProvider: () -> AlertDialog?,
            private val listener: ConnectionListener,
            private val endpoints: List<NodeSettings>
        ) : ItemListener {
            /**
             * The position indexes endpoints directly, so the adapter's item order must match
             * endpoints; the listener runs before the dialog is dismissed.
             */
            override fun onItemClicked(view: View, position: Int) {
                listener.onConnectionSelected(endpoints[position])
                dialogProvider()?.dismiss()
            }

            /**
             * Returning true marks the long press as consumed.
             */
            override fun onItemLongClicked(view: View, position: Int): Boolean {
                listener.onConnectionLongPressed(endpoints[position])
                dialogProvider()?.dismiss()
                return true
            }
        }
    }
}
