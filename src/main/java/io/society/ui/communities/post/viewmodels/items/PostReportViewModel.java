/*
 * Declares what a post-report screen's model offers. A reason list and a title are set, and submit
 * is triggered from a view click. Progress is published as a ReportState flow. LiveData values
 * cover submitting, processing, the agreement flags, whether submit is enabled, and the chosen
 * reason's index, label and details hint. A one-shot close event signals that the screen should
 * close.
 */
package io.society.ui.communities.post.viewmodels.items;

import kotlinx.coroutines.flow.StateFlow;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import java.util.List;

import events.EventLiveData;

public interface PostReportViewModel {

    public enum ReportState {
        ERROR_SENDING,
        ERROR_NEEDS_REASON,
        ERROR_NEEDS_USER_AGREEMENT,
        ERROR_NEEDS_DETAILS,
        ERROR_NEEDS_MORE_DETAILS,
        ERROR_HAS_MULTIPLE,
        PROCESSING_REPORT,
        REFRESH_PREVIOUS_LIST,
        SHOW_OUTCAST_DIALOG,
        FINISH,
        INIT
    }

    /**
     * Takes the reason as a list of strings plus a second title string; the interface leaves how
     * these feed getReasonIndex, getReasonLabel and getDetailsHint to the implementation.
     */
    void setReason(List<String> reason, String title2);

    void onSubmitClicked(View view);

    EventLiveData<Boolean> getCloseEvent();

    StateFlow<ReportState> getState();

    MutableLiveData<Boolean> isSubmitting();

    MutableLiveData<Boolean> isProcessing();

    MutableLiveData<Boolean> isAgreementRequired();

    MutableLiveData<Boolean> isUserAgreed();

    MutableLiveData<Boolean> isSubmitEnabled();

    MutableLiveData<Integer> getReasonIndex();

    MutableLiveData<String> getReasonLabel();

    MutableLiveData<String> getDetailsHint();
}
