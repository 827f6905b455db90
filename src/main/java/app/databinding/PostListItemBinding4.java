/*
 * Abstract binding for a post list item built from nested bindings: an expandable header text, a
 * footer, an image binding and a stats binding, plus the content ConstraintLayout. The header
 * binding is stored both as headerBinding and as activePostContent and is also returned by
 * getActivePost, so all three names refer to one object. A public PostListItemViewModel field sits
 * alongside these bindings.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public abstract class PostListItemBinding4 extends ViewDataBinding {

  public PostListItemViewModel viewModel;
  public final ExpandableTextBinding headerBinding;
  /** headerBinding, the active post's content, under the name the adapter's observers read. */
  public final ExpandableTextBinding activePostContent;
  public final PostListItemBinding footerBinding;
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
  public final PostListItemImageBinding imageBinding;
  public final PostStatsBinding actionsBinding;

  public PostListItemBinding4(Object _bindingComponent, View _root, int BR,
      ExpandableTextBinding headerBinding, androidx.cardview.widget.CardView rootLayout, PostListItemBinding footerBinding, androidx.constraintlayout.widget.ConstraintLayout contentLayout, PostListItemImageBinding imageBinding, android.widget.FrameLayout footerLayout, PostStatsBinding actionsBinding) {
    super(_bindingComponent, _root, BR);
    this.headerBinding = headerBinding;
    this.activePostContent = headerBinding;
    this.footerBinding = footerBinding;
    this.contentLayout = contentLayout;
    this.imageBinding = imageBinding;
    this.actionsBinding = actionsBinding;
  }


  public ExpandableTextBinding getActivePost() {
    return headerBinding;
  }
}
