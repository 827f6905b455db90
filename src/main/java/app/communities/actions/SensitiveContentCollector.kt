/*
 * Decides what happens when a post in the content list is selected. Posts whose rating is not
 * allowed at Rating.R get a non-cancelable warning dialog, and the rest open their media directly.
 * collect() suspends while the adapter's debouncedSelection flow runs, and SensitiveContentHandler
 * handles each PositionedItem. The dialog is kept in the fragment's listUpdater and the shown
 * dialog in actionDialog, so later selections see that shared state.
 */
package app.communities.actions

import app.listener.Dimens
import app.message2.Rating
import app.post.coroutines.DismissListener
import app.ui.dialog3.StarAlertDialog
import logging.Logger2
import communitycontent.CommunityListAdapter
import io.society.R
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.FlowCollector

class SensitiveContentCollector(
    private val fragment: CommunityContentListFragment
) {
    suspend fun collect() {
        val adapter = fragment.communityContentListAdapter

        adapter.debouncedSelection.collect(
            SensitiveContentHandler(fragment)
        )
    }

    class SensitiveContentHandler(
        private val fragment: CommunityContentListFragment
    ) : FlowCollector<CommunityListAdapter.PositionedItem?> {
        override suspend fun emit(value: CommunityListAdapter.PositionedItem?) {
            // Null selections are ignored.
            value ?: return
            try {
                // A non-post item makes this cast throw, and the catch below logs it.
                val model = (value.item as PostSummaryListItemViewModel)
                if (!Rating.isRatingAllowed(model.contentRating.value, Rating.R)) {
                    fragment.listUpdater = StarAlertDialog(fragment.requireContext()).apply {
                        dialog.setCancelable(false)
                        setTitleRes(R.string.tap_to_see_sensitive_content)
                    }

                    // Only continue when no previous dialog exists or it is no longer showing
                    if ((fragment.listUpdater == null || fragment.actionDialog != null) && fragment.actionDialog?.isShowing != false) {
                        return
                    }
                    // Exactly one content item selects the singular message; null or any other
                    // count gets the plural one.
                    if (model.contentItems.value?.size == 1) {
                        fragment.listUpdater?.setMessageText(
                            fragment.getString(R.string.sensitive_content_message_single)
                        )
                    } else {
                        fragment.listUpdater?.setMessageText(
                            fragment.getString(R.string.sensitive_content_message_multi)
                        )
                    }
                    // The cancel button gets ContentListBindAction with the whole positioned item,
                    // and the dismiss listener receives the fragment.
                    fragment.listUpdater?.setCancelButton(
                        onClick = ContentListBindAction(fragment, value)
                    )
                    fragment.listUpdater?.setOnDismissListener(DismissListener(fragment))
                    fragment.actionDialog = fragment.listUpdater?.show()
                } else {
                    fragment.openMediaForPost(value)
                }
            } catch (ex: Exception) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "exception happened when trying to open")
                }
            }
        }
    }
}
