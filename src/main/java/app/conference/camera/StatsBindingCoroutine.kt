package app.conference.camera

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import io.society.R
import io.society.research.societycamera.conference.fragments.SocietyConferenceCameraPedroFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Coroutine: Start listening to conference stats updates.
 *
 * Extracted from SocietyConferenceCameraPedroFragment.setDataBoundViewModels()
 *
 * Collects the stats from the fragment view model's statsUpdates flow and posts
 * each value to the TextView with the tvStatsDataStuff ID on the main thread.
 *
 * @param fragment The fragment (provides access to `viewModel`, its lifecycle scope and its view)
 */
suspend fun StatsBindingCoroutine(fragment: SocietyConferenceCameraPedroFragment) {
    SocietyConferenceCameraPedroFragment.CAMERA_PERMISSIONS
    // Each value is shown from a coroutine in the fragment's lifecycle scope on the main thread,
    // so updates stop once that scope is cancelled.
    fragment.viewModel.messageFlow.collectLatest { callStats ->
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Null when the fragment has no view, and the update is then skipped.
            val view = fragment.view
            val textView = view?.findViewById<TextView>(R.id.tvStatsDataStuff)
            textView?.text = callStats.toString()
        }
    }
}
