/*
 * Decides whether a touch on an image goes to the image or to the surrounding pager. The
 * constructor picks one of two modes. Type 0 holds a page view and its parent, and calls
 * requestDisallowInterceptTouchEvent on the parent according to the GifImageView's scale. Type 1
 * holds an ImageMediaFragment and a ViewPager2, and switches the pager's user input according to
 * the touch image's zoom. When the image is not zoomed, a touch with two or more pointers, or on a
 * view that can scroll both ways, keeps the pager away on down and move and hands control back on
 * up.
 */
package app.connections;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.databinding.ImageMediaBinding;
import app.media2.ImageMediaFragment;
import io.society.R;
import io.ws_research.gifimagelib.oldLib.GifImageView;
import logging.Logger2;

public final class PagerTouchListener implements View.OnTouchListener {

    /**
     * 0 for the page-view constructor and 1 for the fragment constructor. It selects the branch in
     * onTouch.
     */
    public final int type;
    /**
     * Typed as Object because it holds either a View or an ImageMediaFragment; onTouch casts it
     * back by type.
     */
    public final Object target;
    public final Object container;

    public PagerTouchListener(ImageMediaFragment imageMediaFragmentHost, ViewPager2 viewPager2) {
        this.type = 1;
        this.target = imageMediaFragmentHost;
        this.container = viewPager2;
    }

    public PagerTouchListener(View view, ViewGroup viewGroup ) {
        this.type = 0;
        this.target = view;
        this.container = viewGroup;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean notZoomed;
        switch (this.type) {
            case 0:
                View view2 = (View) this.target;
                ViewGroup viewGroup = (ViewGroup) this.container;
                // Only a scale of exactly 1.0 counts as not zoomed; any other scale, including one
                // below 1, counts as zoomed.
                if (((GifImageView) view2.findViewById(R.id.gvImageInPager)).scale == 1.0f) {
                    notZoomed = true;
                } else {
                    notZoomed = false;
                }
                // The double negation means this branch runs when the image is not zoomed.
                if (!(!notZoomed)) {
                    // Here the right-scroll check is on the touched view and the left-scroll check
                    // is on the page view.
                    if (motionEvent.getPointerCount() >= 2 || (view.canScrollHorizontally(1) && view2.canScrollHorizontally(-1))) {
                        // Actions 0, 1 and 2 are DOWN, UP and MOVE. Pointer-down events from a
                        // second finger carry other values and return true without touching the
                        // parent.
                        int action = motionEvent.getAction();
                        if (action != 0) {
                            if (action == 1) {
                                viewGroup.requestDisallowInterceptTouchEvent(false);
                                return true;
                            } else if (action != 2) {
                                return true;
                            }
                        }
                        // DOWN and MOVE reach this line. Returning false lets the touched view
                        // handle the event itself.
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                } else {
                    // When zoomed, every event keeps the parent from intercepting and is consumed.
                    viewGroup.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                ImageMediaFragment imageMediaFragmentHost = (ImageMediaFragment) this.target;
                ViewPager2 viewPager2 = (ViewPager2) this.container;
                // A zoom above 1 turns paging off and consumes the event before any pointer checks
                // run.
                if (((ImageMediaBinding) imageMediaFragmentHost.binding).touchImage.getCurrentZoom() > 1.0f) {
                    viewPager2.setUserInputEnabled(false);
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "Scrolling off (Zoomed)");
                    }
                    return true;
                }
                // Unlike type 0, both scroll checks here are on the touched view.
                if (motionEvent.getPointerCount() >= 2 || (view.canScrollHorizontally(1) && view.canScrollHorizontally(-1))) {
                    viewPager2.setUserInputEnabled(true);
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "Scrolling on (Not Touching)");
                    }
                    int action2 = motionEvent.getAction();
                    if (action2 != 0) {
                        if (action2 == 1) {
                            viewPager2.setUserInputEnabled(true);
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "Scrolling on (Not Touching)");
                            }
                            return false;
                        } else if (action2 != 2) {
                            return true;
                        }
                    }
                    // DOWN and MOVE reach this line, so paging stays off while the finger is down.
                    viewPager2.setUserInputEnabled(false);
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "Scrolling off (Touching)");
                    }
                    return false;
                }
                // Otherwise paging is turned back on when the finger lifts.
                if (motionEvent.getAction() == 1 || (view.canScrollHorizontally(1) && view.canScrollHorizontally(-1))) {
                    viewPager2.setUserInputEnabled(true);
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "Scrolling on (Not Touching)");
                    }
                }
                return true;
        }
    }
}
