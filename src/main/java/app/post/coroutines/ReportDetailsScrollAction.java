/*
 * Scrolls the reply report form to its details field and gives that field focus. The svReport
 * scroll view is looked up in the fragment's root view, and the details layout is reached through
 * the data binding.
 */
package app.post.coroutines;

import android.view.View;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;

import io.society.R;
import io.society.ui.communities.post.views.ReportReplyFragment;

import app.ui.AndroidUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReportDetailsScrollAction extends Lambda<Unit> implements Function0<Unit> {

    public final ReportReplyFragment fragment;

    public ReportDetailsScrollAction(ReportReplyFragment reportReplyFragment) {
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
        // If the fragment has no view, this check throws a NullPointerException before any
        // scrolling.
        Intrinsics.checkNotNullExpressionValue(view, "svReport");
        ScrollView scrollView = (ScrollView) view;
        TextInputLayout textInputLayout = this.fragment.getBinding().reportFormBinding.detailsLayout;
        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.reportFormBinding.detailsLayout");
        AndroidUtils.scrollToView(scrollView, textInputLayout, 0, 2);
        // requestFocusFromTouch can give focus in touch mode, where plain requestFocus may not
        // take it.
        this.fragment.getBinding().reportFormBinding.detailsInput.requestFocusFromTouch();
        return Unit.INSTANCE;
    }
}
