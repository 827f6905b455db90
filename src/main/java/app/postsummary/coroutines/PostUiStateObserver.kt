/*
 * Collects the view model's uiEvents for as long as the calling coroutine runs and applies each
 * PostEditState to the fragment. Both failure states clear cached media through two separate cache
 * helpers. Progress moves the progress bar, and Loaded and Updated pass their completedMap to
 * updateChunkProgress. Saving and Idle do nothing.
 */
package app.postsummary.coroutines

import app.camera.CacheCleaner
import app.community.postsummary.PostEditState
import app.intent.CacheHelper
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment

class PostUiStateObserver(private val fragment: CreateAndEditPostFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.uiEvents.collect { state ->
            when(state){
                is PostEditState.Failed -> {
                    // Drop cached media files
                    val context = fragment.requireContext()
                    CacheCleaner(context).clearCache()
                    CacheHelper.clearCache(context)
                }

                is PostEditState.UpdateFailed -> {
                    // A failed edit drops the cached media files as a failed save does.
                    val context = fragment.requireContext()
                    CacheCleaner(context).clearCache()
                    CacheHelper.clearCache(context)
                }

                is PostEditState.Saving ->{

                }

                is PostEditState.Progress ->{
                    // Requires the fragment's binding to be set whenever a Progress state arrives.
                    fragment.binding!!.progressBar.setProgress((state.percent))
                }
                is PostEditState.Idle ->{

                }
                is PostEditState.Loaded ->{
                    // Loaded and Updated are handled the same way.
                    fragment.updateChunkProgress(state.completedMap)
                }
                is PostEditState.Updated ->{
                    fragment.updateChunkProgress(state.completedMap)
                }
            }
        }
    }
}
