/*
 * Combines two existing objects into one model for the reply-report screen. Reply header values
 * and attachView come from a ReplyListState, and every report form value and action comes from a
 * PostReportViewModel. Every getter returns the delegate's own LiveData, StateFlow or event
 * object, so reads and writes through this model reach the delegates' state directly. Its only
 * step of its own is posting the red color resource into the header's getUnreadCount() at
 * construction.
 */
package io.society.ui.communities.post.viewmodels;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import events.EventLiveData;

import kotlinx.coroutines.flow.StateFlow;

import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.List;

import app.reply.ReplyListState;

public final class ReportReplyViewModel extends MiviViaViewModel implements ReplyListState, PostReportViewModel {

    /**
     * Source of all header values and of attachView.
     */
    public final ReplyListState activeReplyViewModelInterface;
    /**
     * Source of all report form state, reason selection, submission and the close event.
     */
    public final PostReportViewModel reportFormInterface;

    public ReportReplyViewModel(ReplyListState activeReplyViewModelInterface, PostReportViewModel reportFormInterface) {
        super(null, 1);
        Intrinsics.checkNotNullParameter(activeReplyViewModelInterface, "activeReplyViewModelInterface");
        Intrinsics.checkNotNullParameter(reportFormInterface, "reportFormInterface");
        this.activeReplyViewModelInterface = activeReplyViewModelInterface;
        this.reportFormInterface = reportFormInterface;
        // getUnreadCount() returns the header delegate's LiveData, so this call must follow the
        // field assignments. The red color replaces whatever the header held, for every observer
        // of that shared object.
        getUnreadCount().postValue(R.color.mivivia_red_20_percent);
    }

    @Override
    public MutableLiveData<String> getTitle() {
        return activeReplyViewModelInterface.getTitle();
    }

    @Override
    public MutableLiveData<String> getPlaceholderText() {
        return activeReplyViewModelInterface.getPlaceholderText();
    }

    @Override
    public MutableLiveData<String> getSubtitle() {
        return activeReplyViewModelInterface.getSubtitle();
    }

    @Override
    public MutableLiveData<Integer> getUnreadCount() {
        return activeReplyViewModelInterface.getUnreadCount();
    }

    @Override
    public int getPosition() {
        return activeReplyViewModelInterface.getPosition();
    }

    @Override
    public MutableLiveData<Boolean> getSelectionState() {
        return activeReplyViewModelInterface.getSelectionState();
    }

    @Override
    public void attachView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        activeReplyViewModelInterface.attachView(view);
    }

    /**
     * The form members below forward unchanged. The reason list, the other-reason text and the
     * submit click go to reportFormInterface, which owns the resulting state.
     */
    @Override
    public MutableLiveData<String> getReasonLabel() {
        return reportFormInterface.getReasonLabel();
    }

    @Override
    public MutableLiveData<Boolean> isProcessing() {
        return reportFormInterface.isProcessing();
    }

    @Override
    public MutableLiveData<Boolean> isUserAgreed() {
        return reportFormInterface.isUserAgreed();
    }

    @Override
    public MutableLiveData<Boolean> isAgreementRequired() {
        return reportFormInterface.isAgreementRequired();
    }

    @Override
    public MutableLiveData<String> getDetailsHint() {
        return reportFormInterface.getDetailsHint();
    }

    @Override
    public MutableLiveData<Boolean> isSubmitEnabled() {
        return reportFormInterface.isSubmitEnabled();
    }

    @Override
    public MutableLiveData<Integer> getReasonIndex() {
        return reportFormInterface.getReasonIndex();
    }

    @Override
    public void onSubmitClicked(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        reportFormInterface.onSubmitClicked(view);
    }

    @Override
    public EventLiveData<Boolean> getCloseEvent() {
        return reportFormInterface.getCloseEvent();
    }

    @Override
    public StateFlow<PostReportViewModel.ReportState> getState() {
        return reportFormInterface.getState();
    }

    /**
     * reasons and otherReasonText are passed through as given, with no null or empty check here.
     */
    @Override
    public void setReason(List<String> reasons, String otherReasonText) {
        reportFormInterface.setReason(reasons, otherReasonText);
    }

    @Override
    public MutableLiveData<Boolean> isSubmitting() {
        return reportFormInterface.isSubmitting();
    }

    /**
     * Factory whose create() returns a new ReportReplyViewModel over the two stored delegates.
     * Each delegate is checked non-null on construction, and the cast assumes modelClass accepts
     * that type.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ReplyListState activeReplyViewModel;
        public final PostReportViewModel reportViewModel;

        public Factory(ReplyListState activeReplyViewModel, PostReportViewModel reportViewModel) {
            super();
            Intrinsics.checkNotNullParameter(activeReplyViewModel, "activeReplyViewModel");
            Intrinsics.checkNotNullParameter(reportViewModel, "reportViewModel");
            this.activeReplyViewModel = activeReplyViewModel;
            this.reportViewModel = reportViewModel;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new ReportReplyViewModel(activeReplyViewModel, reportViewModel);
        }
    }
}
