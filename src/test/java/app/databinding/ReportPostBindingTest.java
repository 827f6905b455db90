package app.databinding;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import events.EventLiveData;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel;
import kotlinx.coroutines.flow.StateFlow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ReportPostBindingTest {

    /** The report form's state, as the report screens' view models hold it. */
    static class ReportForm implements PostReportViewModel {
        final MutableLiveData<String> details = new MutableLiveData<>();
        final MutableLiveData<Boolean> agreed = new MutableLiveData<>(false);
        final MutableLiveData<Integer> reason = new MutableLiveData<>(R.string.file_report);
        final MutableLiveData<Boolean> off = new MutableLiveData<>(false);

        public void setReason(List<String> reason, String title2) { }
        public void onSubmitClicked(View view) { }
        public EventLiveData<Boolean> getCloseEvent() { return null; }
        public StateFlow<ReportState> getState() { return null; }
        public MutableLiveData<Boolean> isSubmitting() { return off; }
        public MutableLiveData<Boolean> isProcessing() { return off; }
        public MutableLiveData<Boolean> isAgreementRequired() { return off; }
        public MutableLiveData<Boolean> isUserAgreed() { return agreed; }
        public MutableLiveData<Boolean> isSubmitEnabled() { return off; }
        public MutableLiveData<Integer> getReasonIndex() { return reason; }
        public MutableLiveData<String> getReasonLabel() { return new MutableLiveData<>(); }
        public MutableLiveData<String> getDetailsHint() { return details; }
    }

    @Test
    public void reportFormWritesTheUsersInputBackToItsModel() {
        View root = LayoutInflater.from(new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                R.style.AppTheme)).inflate(R.layout.report_form, null, false);
        ReportPostBinding binding = new ReportPostBinding(null, root);
        ReportForm form = new ReportForm();
        binding.setPostItem(form);
        binding.executePendingBindings();
        assertEquals("File report", binding.submitButton.getText().toString());

        // The two-way bindings carry what the user types and ticks into the model.
        binding.detailsInput.setText("spam links");
        binding.anonymousCheck.setChecked(true);
        assertEquals("spam links", form.details.getValue());
        assertEquals(Boolean.TRUE, form.agreed.getValue());
    }
}
