package reply

import app.view.ViewFlags
import app.wire.OSAdapter
import io.society.ui.communities.post.viewmodels.ReportViewModel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Sends a post's or reply's report (ReportViewModel.buildReportText: the reason, the details, the
 * reported id and the engine's diagnostics) and sets the form's sendStatus: disabled and visible
 * once it is sent (the form finishes), disabled and hidden when it could not be (ERROR_SENDING).
 *
 * No report service is known to this tree: the report is kept as a text file in the engine's data
 * directory (reports/, one file per report), from where it can be handed on. The forms' failure
 * text (R.string.email_not_sent, ObserveStateJob and ReportReplyStateCollector on ERROR_SENDING)
 * says the report went out as an e-mail, but no recipient or report address stands in the tree
 * (onboarding's sendEmail writes to the user's own address only), so none is invented here.
 */
class ReportSubmission(private val viewModel: ReportViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val text = viewModel.buildReportText()
        val sent = withContext(Dispatchers.IO) {
            try {
                val dir = File(OSAdapter.getDataDirectory(), "reports")
                dir.mkdirs()
                File(dir, "report-" + OSAdapter.getTimestamp() + ".txt").writeText(text)
                true
            } catch (e: IOException) {
                Logger2.error(e)
                false
            }
        }
        viewModel.sendStatus.value = ViewFlags(false, sent)
    }
}
