/*
 * Feeds several fragment data sources into the report screen, with caseId choosing which source an
 * instance handles and therefore what type value must have. Cases 0 to 2 only dismiss the
 * snackbar, and 3 and 4 fill the post's media gallery. Cases 5 and 6 clear the reason and detail
 * errors that ObserveStateJob sets, and any other id expects a Boolean for the agreement border.
 */
package app.communities.refresh

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import io.society.R
import io.society.ui.communities.communitylist.views.ReportPostFragment
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel
import app.message.BodyPartItem
import app.postsummary.coroutines.PostMediaAdapter
import app.util3.fadeIn

class ReportPostObserver(
  private val fragment: ReportPostFragment,
  private val caseId: Int
) : Observer<Any?> {
  /**
   * The casts are unchecked: a caseId paired with a source of another type fails at the String or
   * Boolean cast, or later for the list.
   */
  @Suppress("UNCHECKED_CAST")
  override fun onChanged(value: Any?) {
    when (caseId) {
      0 -> {
        fragment.dismissSnackbar()
      }
      1 -> {
        fragment.dismissSnackbar()
      }
      2 -> {
        fragment.dismissSnackbar()
      }
      3 -> {
        value as String?
        fragment.binding.activePostBinding.postImageGallery.tvMediaCounter.setText(value)
        fragment.binding.activePostBinding.postImageGallery.tvMediaCounter.fadeIn()
      }
      4 -> {
        value as List<BodyPartItem>?
        // Create a view model for each media item
        val binding = fragment.binding

        (
          binding
            .activePostBinding
            .postImageGallery
            .pager
            .adapter as? PostMediaAdapter
        )?.let { adapter ->
          adapter.submitList(
            value!!.map { item ->
              val key = item.bodyPartID.toString()
              // Each view model is keyed by its bodyPartID string in the adapter's store, so an
              // item whose id is already there gets the existing instance, and reinitialize runs
              // on it. Two items sharing an id get the same instance.
              ViewModelProvider(
                adapter.viewModelStoreOwner,
                PostMediaListItemViewModel.Factory(item)
              ).get(key, PostMediaListItemViewModel::class.java).apply {
                reinitialize()
              }
            }
          )
        }
      }
      5 -> {
        value as String?
        if (value != null) {
          // Clear the reason error once a reason is given
          fragment.binding.reportFormBinding.reasonDropdown.error = null
          fragment.binding.reportFormBinding.reasonLayout.isEndIconVisible = true
          fragment.reportPostViewModel.reportForm.setReason(
            fragment.illegalReportReasons,
            value
          )
          fragment.dismissSnackbar()
        }
      }
      6 -> {
        value as String?
        if (value != null) {
          // Details shorter than 20 characters leave the current error in place; 19
          // characters keeps it, 20 clears it.
          if (value.length >= 20) {
            fragment.binding.reportFormBinding.detailsInput.error = null
            fragment.binding.reportFormBinding.detailsLayout.isEndIconVisible = true
            fragment.dismissSnackbar()
          }
        }
      }
      else -> {
        // A null value throws here because the cast is to non-null Boolean; false leaves the
        // border unchanged, including the red one.
        value as Boolean
        if (value) {
          fragment.binding.reportFormBinding.userAgreementBorder
          .setBackgroundResource(R.drawable.inputlayout_matching_border)
        }
      }
    }
  }
}
