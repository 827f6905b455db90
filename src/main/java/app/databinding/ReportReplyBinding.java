/*
 * Abstract binding for a report-reply screen. It nests two included layouts' bindings, bodyLayout
 * and reportFormBinding, beside a progress bar, and holds the ReportReplyViewModel that the
 * subclass passes to both of them.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.society.ui.communities.post.viewmodels.ReportReplyViewModel;

public abstract class ReportReplyBinding extends ViewDataBinding {
    protected ReportReplyViewModel reportReplyViewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public ReportReplyViewModel getReportReplyViewModel() {
        return reportReplyViewModel;
    }
    /**
     * These are bindings of included layouts, not views; the subclass passes the view model, the
     * lifecycle owner and invalidation down to them.
     */
    public final ExpandableTextLayoutBinding bodyLayout;
    public final LinearProgressIndicator progressBar;
    public final PostCreationBinding reportFormBinding;

    public ReportReplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ExpandableTextLayoutBinding bodyLayout, LinearProgressIndicator progressBar,
            PostCreationBinding reportFormBinding, ScrollView svReport) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyLayout = bodyLayout;
        this.progressBar = progressBar;
        this.reportFormBinding = reportFormBinding;
    }

    /**
     * The subclass stores the model, marks it dirty and schedules a rebind.
     */
    public abstract void setReportReplyViewModel(ReportReplyViewModel reportReplyViewModel);
}
