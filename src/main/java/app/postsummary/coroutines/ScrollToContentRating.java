/*
 * The callback reads the fragment's binding each time it runs. It then has
 * AndroidUtils.scrollToViewNested scroll the binding's scrollView until priorityGroup is shown,
 * and returns Unit so it fits a () -> Unit parameter.
 */
package app.postsummary.coroutines;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.AndroidUtils;

/**
 * Zero-argument callback that scrolls the create-post scroller to bring the content-rating choices
 * into view.
 */
public final class ScrollToContentRating extends Lambda<Unit> implements Function0<Unit> {
    public final CreateAndEditPostFragment fragment;
    public ScrollToContentRating(CreateAndEditPostFragment createAndEditPostFragment) {
        super(0);
        this.fragment = createAndEditPostFragment;
    }

    @Override
    public final Unit invoke() {
        // The binding is read at invoke time, so this must run while the fragment's binding is
        // set. Each check throws if its view is null.
        NestedScrollView nestedScrollView = this.fragment.binding.scrollView;
        Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.createPostScroller");
        View textView = this.fragment.binding.priorityGroup;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvContentRating");
        AndroidUtils.scrollToViewNested(nestedScrollView, textView, 0, 2);
        return Unit.INSTANCE;
    }
}
