/*
 * Collects the report reply state and hands each value to ReportReplyStateCollector.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.ReportReplyFragment

internal suspend fun ReportReplyFragment.observeReportReplyState() {
    reportReplyViewModel.state.collect(ReportReplyStateCollector(this))
}
