/*
 * Collects the view model's mediaUpdates only while the fragment's view lifecycle is at least
 * STARTED and drives the shared progress dialog from each VideoCompressionResult. Queued and Error
 * both hide the dialog and show an alert with the loading-video error title, no cancel button and
 * an OK button. Queued passes its position to setMessageRes, while Error shows its message text.
 * Idle only hides the dialog. Progress shows the dialog on first use and then updates its text and
 * bar.
 */
package app.postsummary.coroutines

import androidx.lifecycle.flowWithLifecycle
import app.content.VideoCompressionResult
import app.ui.dialog3.StarAlertDialog
import app.util3.setGone
import logging.Logger2
import io.society.R
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment

class VideoStateObserver(private val fragment: CreateAndEditPostFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.mediaUpdates.flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle).collect { result ->
            when(result) {
                is VideoCompressionResult.Queued -> {
                    // The progress dialog is hidden before the alert is built, so the two are not
                    // on screen together.
                    fragment.hideProgressDialog(fragment.progressDialog)
                    val fragment = fragment
                    val position = result.position
                    StarAlertDialog(fragment.requireContext()).apply {
                        setTitleText(fragment.getString(R.string.error_loading_video))
                        setMessageRes(position)
                        cancelButton.setGone()
                        setConfirmButton(R.string.ok)
                    }.show()
                }
                is VideoCompressionResult.Error -> {
                    fragment.hideProgressDialog(fragment.progressDialog)
                    val fragment = fragment
                    val message = result.message
                    StarAlertDialog(fragment.requireContext()).apply {
                        setTitleText(fragment.getString(R.string.error_loading_video))
                        setMessageText(message)
                        cancelButton.setGone()
                        setConfirmButton(R.string.ok)
                    }.show()
                }
                // Idle is matched by equality with its single instance rather than by type.
                VideoCompressionResult.Idle.INSTANCE -> fragment.hideProgressDialog(fragment.progressDialog)
                is VideoCompressionResult.Progress -> {
                    val pd = fragment.progressDialog
                    // The dialog is shown with the gathering message only on the first Progress
                    // after it was hidden; later Progress results skip straight to the update.
                    if (!pd.isShowing) {
                        if (Logger2.f() > 0) { Logger2.b(null, "VideoProgress show") }
                        pd.setMessage(fragment.getString(R.string.gathering_video_information))
                        pd.show()
                    }
                    val pd2 = fragment.progressDialog
                    if (Logger2.f() > 0) { Logger2.b(null, "VideoProgress setting ${result.percent}") }
                    val frag = fragment
                    val percent = result.percent
                    // Each Progress, the first included, replaces the gathering message at once;
                    // percent 42 fills compression_video_percent with 42 and sets the bar to 42.
                    pd2.setMessage(frag.getString(R.string.compression_video_percent, percent))
                    pd2.setProgress(result.percent)
                }
            }
        }
    }
}
