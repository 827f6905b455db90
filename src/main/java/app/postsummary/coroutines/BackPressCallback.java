/*
 * Intercepts the system back press and forwards it to the post editor's handleBackPressed.
 */
package app.postsummary.coroutines;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;

/** Routes the system back press to the post editor. */
public final class BackPressCallback extends OnBackPressedCallback {
  public final CreateAndEditPostFragment fragment;

  public BackPressCallback(CreateAndEditPostFragment createAndEditPostFragment) {
    // Passing true creates the callback enabled, so it takes back presses as soon as it is
    // registered.
    super(true);
    this.fragment = createAndEditPostFragment;
  }

  @Override
  public void handleOnBackPressed() {
    this.fragment.handleBackPressed();
  }
}
