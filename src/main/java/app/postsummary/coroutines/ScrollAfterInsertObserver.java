/*
 * Scrolls the editor's scroll view to the media list after items are inserted, waiting for the
 * list's add animation to finish first.
 */
package app.postsummary.coroutines;

import app.ui.AndroidUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.CreateEditPostBinding;

public final class ScrollAfterInsertObserver extends RecyclerView.AdapterDataObserver {
  public final CreateEditPostBinding host;

  public ScrollAfterInsertObserver(CreateEditPostBinding createEditPostBinding) {
    this.host = createEditPostBinding;
  }

  @Override
  public void onItemRangeInserted(int i, int i2) {
    // The delay is the item animator's add duration, or 5000 ms when the list has no animator.
    this.host.scrollView.postDelayed(() -> AndroidUtils.scrollToViewNested(this.host.scrollView, this.host.recyclerView, 0, 2), this.host.recyclerView.getItemAnimator() == null ? 5000L : this.host.recyclerView.getItemAnimator().getAddDuration());
  }
}
