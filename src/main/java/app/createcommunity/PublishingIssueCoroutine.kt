/*
 * Requests a blanket refresh on the shared view model, then navigates up.
 */
package app.createcommunity

import io.society.ui.affiliatestudio.CreateCommunityFragment

suspend fun CreateCommunityFragment.publishingIssue() {
	sharedViewModel.setBlanketRefreshEvent()
	navigateUp()
}
