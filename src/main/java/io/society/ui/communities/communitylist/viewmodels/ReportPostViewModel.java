/*
 * Combines two existing view models behind one object so a single screen can bind both a community
 * post list and a report form. Each contract method forwards to one of the two stored delegates.
 * List, header, refresh and item-click members go to activePostViewModel, while reason, agreement,
 * submit, close and state members go to reportForm. No state of its own is kept, so the LiveData
 * returned here is the delegate's own instance and observers see the delegate's updates directly.
 * The nested Factory holds both delegates and passes the same pair to every instance it creates.
 */
package io.society.ui.communities.communitylist.viewmodels;

import kotlinx.coroutines.flow.StateFlow;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.community.CommunityListContract;

import app.message2.Rating;

import events.EventLiveData;

import io.society.ui.communities.post.viewmodels.items.PostReportViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.List;

import app.message.BodyPartItem;

import kotlin.jvm.internal.Intrinsics;

public final class ReportPostViewModel extends MiviViaViewModel implements CommunityListContract, PostReportViewModel {

    /**
     * Receives the list-side calls: titles, header, cells, loading, empty and refresh flags, span
     * count, last update time and item clicks.
     */
    public final CommunityListContract activePostViewModel;
    /**
     * Receives the report-side calls: reason label and index, details hint, agreement flags,
     * submit and processing flags, the close event and the report StateFlow.
     */
    public final PostReportViewModel reportForm;

    public ReportPostViewModel(CommunityListContract activePostViewModelInterface, PostReportViewModel reportFormInterface) {
        super(null, 1);
        // Both delegates are required; a null argument fails here with the Kotlin parameter-name
        // message instead of on the first forwarded call.
        Intrinsics.checkNotNullParameter(activePostViewModelInterface, "activePostViewModelInterface");
        Intrinsics.checkNotNullParameter(reportFormInterface, "reportFormInterface");
        this.activePostViewModel = activePostViewModelInterface;
        this.reportForm = reportFormInterface;
    }
    @Override
    public MutableLiveData<String> getReasonLabel() {
        return reportForm.getReasonLabel();
    }

    @Override
    public MutableLiveData<String> getCommunityName() {
        return activePostViewModel.getCommunityName();
    }

    @Override
    public MutableLiveData<Rating> getCommunities() {
        return activePostViewModel.getCommunities();
    }

    @Override
    public MutableLiveData<List<BodyPartItem>> getCellsState() {
        return activePostViewModel.getCellsState();
    }

    @Override
    public MutableLiveData<Boolean> isSubmitting() {
        return reportForm.isSubmitting();
    }

    @Override
    public MutableLiveData<String> getSubtitle() {
        return activePostViewModel.getSubtitle();
    }

    @Override
    public MutableLiveData<Boolean> isLoading() {
        return activePostViewModel.isLoading();
    }

    @Override
    public void setReason( List<String> reportReasons,String detailsHint) {
         reportForm.setReason(reportReasons,detailsHint);
    }

    @Override
    public MutableLiveData<Boolean> isAgreementRequired() {
        return reportForm.isAgreementRequired();
    }

    @Override
    public MutableLiveData<Boolean> isProcessing() {
        return reportForm.isProcessing();
    }

    @Override
    public EventLiveData<Boolean> getCloseEvent() {
        return reportForm.getCloseEvent();
    }

    @Override
    public LiveData<List<BodyPartItem>> getCells() {
        return activePostViewModel.getCells();
    }

    @Override
    public MutableLiveData<Boolean> isUserAgreed() {
        return reportForm.isUserAgreed();
    }

    @Override
    public void onItemClick( View view) {
        // A null view throws here, before the list delegate is reached.
        Intrinsics.checkNotNullParameter(view, "view");
         activePostViewModel.onItemClick(view);
    }

    @Override
    public StateFlow<PostReportViewModel.ReportState> getState() {
        return reportForm.getState();
    }

    @Override
    public int getSpanCount() {
        return activePostViewModel.getSpanCount();
    }

    @Override
    public MutableLiveData<Boolean> isEmpty() {
        return activePostViewModel.isEmpty();
    }

    @Override
    public MutableLiveData<Boolean> isRefreshing() {
        return activePostViewModel.isRefreshing();
    }

    @Override
    public LiveData<String> getTitle() {
        return activePostViewModel.getTitle();
    }

    @Override
    public MutableLiveData<String> getDescription() {
        return activePostViewModel.getDescription();
    }

    @Override
    public MutableLiveData<Boolean> isSubmitEnabled() {
        return reportForm.isSubmitEnabled();
    }

    @Override
    public MutableLiveData<String> getDetailsHint() {
        return reportForm.getDetailsHint();
    }

    @Override
    public MutableLiveData<Integer> getReasonIndex() {
        return reportForm.getReasonIndex();
    }

    @Override
    public MutableLiveData<String> getHeader() {
        return activePostViewModel.getHeader();
    }

    @Override
    public void onSubmitClicked( View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        reportForm.onSubmitClicked(view);
    }

    @Override
    public MutableLiveData<Long> getLastUpdated() {
        return activePostViewModel.getLastUpdated();
    }


    /**
     * Lets ViewModelProvider build the composite, which needs constructor arguments; every
     * instance this factory creates shares the same two delegate instances.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final CommunityListContract activeReplyViewModel;
        public final PostReportViewModel reportViewModel;

        public Factory(CommunityListContract communityListViewModel, PostReportViewModel reportViewModel) {
            Intrinsics.checkNotNullParameter(communityListViewModel, "activeReplyViewModel");
            Intrinsics.checkNotNullParameter(reportViewModel, "reportViewModel");
            this.activeReplyViewModel = communityListViewModel;
            this.reportViewModel = reportViewModel;
        }

        @Override

        public <T extends ViewModel> T create( Class<T> aClass) {
            Intrinsics.checkNotNullParameter(aClass, "modelClass");
            // The requested class is only null-checked, and a ReportPostViewModel is built
            // whatever class is asked for, so callers should request this class or a supertype.
            return (T) new ReportPostViewModel(activeReplyViewModel, reportViewModel);
        }
    }
}
