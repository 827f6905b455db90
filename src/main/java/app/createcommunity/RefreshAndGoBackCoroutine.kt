/*
 * After saving, sends the shared view model an insert event when either nav-arg id is missing,
 * otherwise a logged update event, then navigates up.
 */
package app.createcommunity

import io.society.ui.affiliatestudio.CreateCommunityFragment
import logging.Logger2
import app.messaging.ConversationId

suspend fun CreateCommunityFragment.refreshAndGoBack(targetId: ConversationId) {
	if (navArgs.communityId == null || navArgs.parentCommunityId == null) {
		// notify add
		val sharedViewModel = this.sharedViewModel
		sharedViewModel.setInsertEvent(targetId)
	} else {
		// notify update
		if (Logger2.level() > 0) Logger2.log(null, "Refresh for " + targetId)
		val sharedViewModel = this.sharedViewModel
		sharedViewModel.setUpdateEvent(targetId)
	}
	navigateUp()
}
