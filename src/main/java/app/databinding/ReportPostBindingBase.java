/*
 * Base binding for the report-post screen. It exposes the two included layouts (the active post
 * and the report form), the report card and the progress indicator, and holds the
 * ReportPostViewModel that the subclass passes into both includes during a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.society.ui.communities.communitylist.viewmodels.ReportPostViewModel;

public abstract class ReportPostBindingBase extends ViewDataBinding {

	@NonNull
	public final PostDetailBindingBase activePostBinding;
	@NonNull
	public final CardView reportCard;
	@NonNull
	public final LinearProgressIndicator progressIndicator;
	@NonNull
	public final PostCreationBinding reportFormBinding;
	protected ReportPostViewModel reportPostViewModel;

	/** Kotlin callers assign the variable through setter and read it through this getter. */
	public ReportPostViewModel getReportPostViewModel() {
	    return reportPostViewModel;
	}

	/**
	 * The scroll view is accepted but not stored; the four fields are assigned from the mapped
	 * slots before any rebind runs.
	 */
	public ReportPostBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull PostDetailBindingBase activePostBinding, @NonNull CardView reportCard, @NonNull LinearProgressIndicator progressIndicator, @NonNull PostCreationBinding reportFormBinding, @NonNull ScrollView svReport) {
		super(_bindingComponent, _root, _localFieldCount);
		this.reportFormBinding = reportFormBinding;
		this.reportCard = reportCard;
		this.progressIndicator = progressIndicator;
		this.activePostBinding = activePostBinding;
	}

	/**
	 * The implementation stores the view model and schedules a rebind; the included layouts
	 * receive it in executeBindings, not in the setter.
	 */
	public abstract void setReportPostViewModel(@Nullable ReportPostViewModel ViewModel);
}
