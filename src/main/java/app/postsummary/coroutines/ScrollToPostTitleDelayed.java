/*
 * Zero-argument callback whose body scrolls the fragment's scrollView to the tilStarAddress edit
 * text, using the same steps as ScrollToPostTitle.
 */
package app.postsummary.coroutines;

import androidx.core.widget.NestedScrollView;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.AndroidUtils;

public final class ScrollToPostTitleDelayed extends Lambda<Unit> implements Function0<Unit> {
    public final CreateAndEditPostFragment fragment;
    public ScrollToPostTitleDelayed(CreateAndEditPostFragment createAndEditPostFragment) {
        super(0);
        this.fragment = createAndEditPostFragment;
    }

    @Override
    public final Unit invoke() {
        // The binding is read when invoke runs, so the fragment's binding must still be set at
        // that point.
        NestedScrollView nestedScrollView = this.fragment.binding.scrollView;
        Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.createPostScroller");
        MiviViaEditText miviViaEditText = this.fragment.binding.tilStarAddress;
        Intrinsics.checkNotNullExpressionValue(miviViaEditText, "binding.etPostTitle");
        // The scroll happens as soon as invoke runs, and the body adds no wait of its own.
        AndroidUtils.scrollToViewNested(nestedScrollView, miviViaEditText, 0, 2);
        return Unit.INSTANCE;
    }
}
