/*
 * Applies a bulk action, clearing all notifications or marking all as read, through the
 * notification view model.
 */
package app.notifications2

import io.society.R
import io.society.ui.notifications.viewmodels.NotificationListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Action taken when an option of the notification list bottom sheet is selected.
 */
class ListBottomSheetAction(
  private val optionId: Int,
  private val viewModel: NotificationListViewModel
) {
  
  suspend fun invoke() {
    // Both handled options run on the IO dispatcher; any other option id is ignored.
    when (optionId) {
      R.string.clear -> {
        withContext(Dispatchers.IO) {
          viewModel.deleteAllNotifications()
        }
      }
      R.string.mark_all_as_read -> {
        withContext(Dispatchers.IO) {
          viewModel.markAllMessagesAsRead()
        }
      }
    }
  }
}
