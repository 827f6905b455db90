/*
 * Scrolls the reply report form so the user-agreement border is in view, using the svReport scroll
 * view found in the fragment's root view. Unlike the reason and details actions, it requests no
 * focus.
 */
package app.post.coroutines;

import android.view.View;
import android.widget.ScrollView;

import io.society.R;
import io.society.ui.communities.post.views.ReportReplyFragment;

import app.ui.AndroidUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserAgreementScrollAction extends Lambda<Unit> implements Function0<Unit> {

    public final ReportReplyFragment fragment;

    public UserAgreementScrollAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.fragment = reportReplyFragment;
    }

    @Override
    public final Unit invoke() {
        View view;
        View view2 = this.fragment.getView();
        if (view2 == null) {
            view = null;
        } else {
            view = view2.findViewById(R.id.svReport);
        }
        // Throws a NullPointerException when the fragment has no view, before any scrolling.
        Intrinsics.checkNotNullExpressionValue(view, "svReport");
        ScrollView scrollView = (ScrollView) view;
        View view3 = this.fragment.getBinding().reportFormBinding.userAgreementBorder;
        Intrinsics.checkNotNullExpressionValue(view3, "binding.reportFormBinding.userAgreementBorder");
        AndroidUtils.scrollToView(scrollView, view3, 0, 2);
        return Unit.INSTANCE;
    }
}
