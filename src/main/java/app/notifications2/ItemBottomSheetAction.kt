/*
 * Runs the action for an option picked in a single notification's bottom sheet, on the given
 * message key.
 */
package app.notifications2

import app.transfer.MessageKey
import io.society.R
import io.society.ui.notifications.viewmodels.NotificationListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemBottomSheetAction(
  private val menuItemId: Int,
  private val viewModel: NotificationListViewModel,
  private val selectedItem: MessageKey
) {
  
  suspend fun invoke() {
    // Menu ids are string resource ids. An id that matches none of the three branches does
    // nothing.
    when (menuItemId) {
      R.string.mark_as_read -> {
        viewModel.setMessageRead(selectedItem, true)
      }
      R.string.mark_as_unread -> {
        viewModel.setMessageRead(selectedItem, false)
      }
      R.string.delete_notification -> {
        // Only deletion switches to the IO dispatcher; read-state changes run in the caller's
        // context.
        withContext(Dispatchers.IO) {
          viewModel.deleteNotification(selectedItem)
        }
      }
    }
  }
  
}
