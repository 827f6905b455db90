/*
 * Abstract data-binding holder for one post summary row in a list. The constructor receives the
 * row's views and nested bindings in slot order and keeps them as fields, except the barrier and
 * the author container, which are passed in but not stored. The same ViewPagerBinding is exposed
 * under two field names, and the row's view model is a public field with no setter in this class.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.society.customviews.ProfileImage;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;

public abstract class PostSummaryListItemBinding extends ViewDataBinding {

  public final ImageView postImage;

  public final ViewPagerBinding authorSection;

  /** authorSection, the post's image pager, under the name the media counter observers read. */
  public final ViewPagerBinding flPostImage;

  public final ProfileImage profileImage;

  public final CardView cardView;

  /**
   * Nested binding for the statistics block; its own views are reached through it.
   */
  public final PostStatsBinding statsSection;

  public final TextView titleText;

  public final TextView bodyText;

  public final TextView dateText;

  public final TextView commentsText;

  public final TextView likesText;

  public final TextView authorText;

  public PostSummaryListItemViewModel viewModel;

  public PostSummaryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView postImage, ViewPagerBinding authorSection, ProfileImage profileImage,
      Barrier barrier, CardView cardView, PostStatsBinding statsSection,
      ConstraintLayout authorContainer, TextView titleText, TextView bodyText, TextView dateText,
      TextView commentsText, TextView likesText, TextView authorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postImage = postImage;
    this.authorSection = authorSection;
    // Both fields hold one object, so anything done through flPostImage also affects
    // authorSection; a null argument leaves both null.
    this.flPostImage = authorSection;
    this.profileImage = profileImage;
    this.cardView = cardView;
    this.statsSection = statsSection;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.dateText = dateText;
    this.commentsText = commentsText;
    this.likesText = likesText;
    this.authorText = authorText;
  }
}
