/*
 * Zero-argument callback that scrolls the create-and-edit fragment's scrollView so the
 * tilStarAddress edit text comes into view. It returns Unit so it fits a Kotlin () -> Unit
 * parameter.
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

public final class ScrollToPostTitle extends Lambda<Unit> implements Function0<Unit> {
    public final CreateAndEditPostFragment fragment;
    public ScrollToPostTitle(CreateAndEditPostFragment createAndEditPostFragment) {
        super(0);
        this.fragment = createAndEditPostFragment;
    }

    @Override
    public final Unit invoke() {
        // Views are taken from the fragment's binding when invoked, not at construction, so the
        // binding must be set by then. A null view fails its check with an exception.
        NestedScrollView nestedScrollView = this.fragment.binding.scrollView;
        Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.createPostScroller");
        MiviViaEditText miviViaEditText = this.fragment.binding.tilStarAddress;
        Intrinsics.checkNotNullExpressionValue(miviViaEditText, "binding.etPostTitle");
        AndroidUtils.scrollToViewNested(nestedScrollView, miviViaEditText, 0, 2);
        return Unit.INSTANCE;
    }
}
