/*
 * Touch listener for the post title field (variant 0) or the body field. It dismisses the snackbar
 * on any touch and lets a field scroll its own text when it holds more lines than its maxLines.
 * While such a field is touched, it asks its parent not to intercept touch events and drops that
 * request on ACTION_UP. Both branches return false, so the field still handles the event normally.
 */
package app.postsummary.coroutines;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import io.society.R;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

public final class PostTextScrollTouchListener implements View.OnTouchListener {

  // 0: post title field, any other value: post body field
  public final int variant;
  public final CreateAndEditPostFragment $fragment;

  public PostTextScrollTouchListener(CreateAndEditPostFragment createAndEditPostFragment, int i) {
    this.variant = i;
    this.$fragment = createAndEditPostFragment;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    int i = this.variant;
    CreateAndEditPostFragment createAndEditPostFragment = this.$fragment;
    switch (i) {
      case 0:
        createAndEditPostFragment.dismissSnackbar();
        View view2 = createAndEditPostFragment.getView();
        if (((MiviViaEditText) (view2 == null ? null : view2.findViewById(R.id.etPostTitle))).getLineCount() > ((MiviViaEditText) (view2 == null ? null : view2.findViewById(R.id.etPostTitle))).getMaxLines()) {
          // Without this, the enclosing scroll container would take vertical drags and the text
          // could not scroll inside the field.
          view.getParent().requestDisallowInterceptTouchEvent(true);
          // Action 1 is MotionEvent.ACTION_UP, so the parent regains interception once the finger
          // lifts.
          if (motionEvent.getAction() == 1) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        return false;
      default:
        createAndEditPostFragment.dismissSnackbar();
        View view3 = createAndEditPostFragment.getView();
        if (((TextInputEditText) (view3 == null ? null : view3.findViewById(R.id.etPostBody))).getLineCount() > ((TextInputEditText) (view3 == null ? null : view3.findViewById(R.id.etPostBody))).getMaxLines()) {
          view.getParent().requestDisallowInterceptTouchEvent(true);
          if (motionEvent.getAction() == 1) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        return false;
    }
  }
}
