/*
 * Turns support binding failures from the content view model into toast messages on the fragment.
 * The binding-state flow is collected only while the fragment is at least STARTED. Each failure
 * kind maps to its own string resource, filled with the creator name.
 */
package app.communities.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.ui.ContextUtils
import io.society.R
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import io.society.ui.communities.viewmodels.CommunityContentListViewModel.BindingState.UnbindError as REMOVE_SUPPORTING_FAILED
import io.society.ui.communities.viewmodels.CommunityContentListViewModel.BindingState.BindError as SUPPORTING_FAILED

class ResultObserver(private val fragment: CommunityContentListFragment) {
  
  suspend fun observe() {
    // Uses the fragment's own lifecycle rather than its view lifecycle, so toasts are shown only
    // while the fragment is visible.
    val errorMessageFlow =
            fragment.contentViewModel.bindingState.flowWithLifecycle(
                    fragment.lifecycle,
                    Lifecycle.State.STARTED
            )
    
    errorMessageFlow.collect { binding ->
      val message =
              when (binding) {
                SUPPORTING_FAILED -> {
                  // With no creator data, the generic lowercase creator string is used as the name
                  // in the message.
                  val name = fragment.contentViewModel.creatorViewData.value
                          ?: fragment.getString(R.string.creator_lowercase)
                          
                  fragment.getString(R.string.unable_to_support, name)
                }
                REMOVE_SUPPORTING_FAILED -> {
                  val name = fragment.contentViewModel.creatorViewData.value
                          ?: fragment.getString(R.string.creator_lowercase)
                          
                  fragment.getString(R.string.unable_to_remove_support, name)
                }
                else -> null
              }

      if (message != null) {
        ContextUtils.showToast(fragment, ConstantStringProvider(message))
      }
    }
  }
  
}
