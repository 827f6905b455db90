/*
 * Turns each clicked bottom sheet item into a fragment result. It navigates up, then publishes,
 * under the request key from the fragment's navigation arguments, a bundle with the item's
 * position, a not-dismissed flag and the options bundle's item if there is one.
 */
package io.society.ui.common.bottomsheet.views

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector<T>(private val fragment: BottomSheetListFragment) : FlowCollector<T> {
  override suspend fun emit(result: T) {
    // Unchecked cast, so any emitted value that isn't a BottomSheetListItemViewModel throws
    // ClassCastException.
    val bottomSheetListItem = result as BottomSheetListItemViewModel
    fragment.findNavController().navigateUp()
    val position = bottomSheetListItem.position
    val requestKey = fragment.navArgs.optionSelectRequestKey
    val bundle = Bundle()
    bundle.putBoolean("RESULT_DISMISSED", false)
    bundle.putInt("OPTION_SELECTED_KEY", position)

    // OPTIONAL_DATA is left out when there is no item, so receivers find that key absent rather
    // than null.
    if (fragment.navArgs.optionsBundle.item != null) {
      bundle.putParcelable("OPTIONAL_DATA", fragment.navArgs.optionsBundle.item)
    }

    fragment.setFragmentResult(requestKey, bundle)
  }
}
