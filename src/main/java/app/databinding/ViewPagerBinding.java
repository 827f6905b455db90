package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

import app.feed.CellSource;

/**
 * Base for a pager layout with a loading animation and an empty-state text beside the ViewPager2.
 */
public abstract class ViewPagerBinding extends ViewDataBinding {
    public CellSource viewModel;
    public final ConstraintLayout rootLayout;
    public final LottieAnimationView loadingAnimation;
    public final ViewPager2 pager;
    public final TextView emptyText;
    /** emptyText, which shows the media counter ("2 / 3"), under the name the post screens read. */
    public final TextView tvMediaCounter;

    /**
     * n is the observed-object count passed to ViewDataBinding.
     */
    public ViewPagerBinding(Object o, View view, int n, ConstraintLayout rootLayout,
            LottieAnimationView loadingAnimation, ViewPager2 pager, TextView emptyText) {
        super(o, view, n);
        this.rootLayout = rootLayout;
        this.loadingAnimation = loadingAnimation;
        this.pager = pager;
        this.emptyText = emptyText;
        this.tvMediaCounter = emptyText;
    }

    /** The pager, under the names the post adapters use. */
    public ViewPager2 getRecyclerView() {
        return pager;
    }

    /** The pager again: the summary list hands it its PostImageAdapter through this name. */
    public ViewPager2 getProfileImage() {
        return pager;
    }

    /** tvMediaCounter, as the post row's image observer names it. */
    public TextView getImageCounter() {
        return tvMediaCounter;
    }

    public ViewPager2 getImagePager() {
        return pager;
    }

    public abstract void setViewModel(CellSource viewModel);
}
