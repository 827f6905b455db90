/*
 * Shows a bottom sheet list of options taken from navigation arguments and reports the clicked one
 * back to the caller. onViewCreated builds the adapter from the option IDs and registers a
 * back-press callback tied to the view lifecycle. It then collects the adapter's throttled click
 * events into a ResultCollector and finally attaches the adapter to the RecyclerView.
 */
package io.society.ui.common.bottomsheet.views

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.bottomsheet.BottomSheetListAdapter
import app.databinding.BottomSheetListBinding
import androidx.lifecycle.lifecycleScope
import base.BaseBindingFragment
import bottomsheet.nav.BottomSheetListFragmentArgs
import bottomsheet.nav.DismissOnBackCallback
import io.society.R
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListViewModel
import kotlinx.coroutines.launch

class BottomSheetListFragment : BaseBindingFragment<BottomSheetListBinding>(R.layout.bottom_sheet_list) {

  /**
   * Assigned in onViewCreated, so any access before that throws
   * UninitializedPropertyAccessException.
   */
  lateinit var bottomSheetAdapter: BottomSheetListAdapter

  /**
   * Public because ResultCollector reads the request key and optional item from it.
   */
  val navArgs by navArgs<BottomSheetListFragmentArgs>()

  private val viewModel by viewModels<BottomSheetListViewModel>()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    bottomSheetAdapter = BottomSheetListAdapter(navArgs.optionsBundle.optionStringResIDs, viewLifecycleOwner)
    // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed rather
    // than piling up across view recreations.
    activity?.onBackPressedDispatcher?.addCallback(
        viewLifecycleOwner, DismissOnBackCallback(this)
    )
    // Each clicked option is delivered as a fragment result
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection runs in the view lifecycle scope and is cancelled when the view is destroyed.
      bottomSheetAdapter.throttledEvents.collect(ResultCollector(this@BottomSheetListFragment))
    }

    binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    binding!!.recyclerView.adapter = bottomSheetAdapter
  }
}
