/*
 * Binds a conference call layout to a ConferenceCallHandlerViewModel using a set of pending-change
 * bits. A LiveData change arrives through onFieldChange and a new view model through setVariable;
 * each sets a bit in dirtyFlags and leads to a rebind. executeBindings takes and clears the bits
 * under a lock, computes only the values whose bits are set, and then pushes those values into the
 * views. The click and seek-bar listeners are small static classes cached in fields and pointed at
 * the current view model on each pass. The constructor must tag the views and call invalidateAll,
 * so that the first pass binds everything.
 */
package binding;

import logging.Logger2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.conference.ConferenceCallHandlerViewModel;
import app.conference.EndCallClickedViewModelCoroutine;
import app.conference.FlipCameraCoroutine;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.AppUtils;
import app.util.Strings;
import io.society.R;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.listener2.AppHelpersKt;
import androidx.lifecycle.ViewModelKt;

import java.util.Objects;

public class ConferenceBindingImpl extends ConferenceBindingBase {

    /**
     * Maps the ids of views that have no binding expression to slots 7 to 10 of the array that
     * mapBindings fills; slots 0 to 6 hold the views the layout tags for binding.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    /**
     * Bits 0x1, 0x2, 0x4 and 0x8 mark the four observed LiveData slots 0 to 3. Bit 0x10 marks a
     * new viewModel and 0x20 a full invalidation. The value starts at -1, with all bits set, until
     * the constructor's invalidateAll sets it to exactly 0x20.
     */
    public long dirtyFlags = -1L;

    static {
        viewIndexMap.put(R.id.secondPersonPreviewView, 7);
        viewIndexMap.put(R.id.previewFinder, 8);
        viewIndexMap.put(R.id.bottomView, 9);
        viewIndexMap.put(R.id.tvStatsDataStuff, 10);
    }

    /**
     * Each listener is created on the first pass that has a non-null viewModel and is reused
     * afterwards, with only its value field updated.
     */
    public ConferenceBindingImpl.EndCallListener endCallListener;

    public ConferenceBindingImpl.QualityChangeListener qualityListener;

    public ConferenceBindingImpl.ShareClickListener shareListener;

    public ConferenceBindingImpl.StartStopClickListener startStopListener;
    public ConferenceBindingImpl.RecordClickListener recordListener;
    public ConferenceBindingImpl.SwitchCameraClickListener switchCameraListener;

    /**
     * mapBindings walks the root's view tree into an array of 11 slots, indices 0 to 10, using the
     * tags for the bound views and viewIndexMap for the rest.
     */
    public ConferenceBindingImpl(@NonNull DataBindingComponent bindingComponent
            , @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexMap));
    }

    private ConferenceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed LiveData slots, matching ids 0 to 3 in onFieldChange.
        // The arguments follow the base constructor's order, so slot 4 becomes startButton, 2
        // micButton, 1 cameraButton and 3 switchCameraButton.
        super(bindingComponent, root, 4
                , ((ConstraintLayout) bindings[9])
                , ((FloatingActionButton) bindings[4])
                , ((FloatingActionButton) bindings[2])
                , ((FloatingActionButton) bindings[1])
                , ((FloatingActionButton) bindings[3])
                , ((Button) bindings[5])
                , ((SeekBar) bindings[6])
                , ((PreviewView) bindings[8])
                , ((ImageView) bindings[7])
                , ((TextView) bindings[10])
        );

        // These tags only served mapBindings to locate the views; they are cleared after the array
        // has been built.
        this.startButton.setTag(null);
        this.micButton.setTag(null);
        this.cameraButton.setTag(null);
        this.switchCameraButton.setTag(null);
        this.statusButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.qualitySeekBar.setTag(null);

        // Storing the binding on the root under R.id.dataBinding lets data binding find this
        // instance again from the root view.
        root.setTag(R.id.dataBinding, this);

        // Marks everything dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that every writer of dirtyFlags uses, so bits set on another
        // thread are seen.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough here, because 0x20 lies inside every mask that
            // executeBindings tests: 0x3f, 0x30, 0x31, 0x32, 0x34 and 0x38. For example, 0x20 &
            // 0x34 = 0x20, which is non-zero, so the mic icon is refreshed.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 video quality, 1 camera
        // on, 2 mic on, 3 recording. Returning true asks the base class for a rebind, and an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelVideoQuality((MutableLiveData) object, fieldId);
            }
            case 1: {
                return onChangeViewModelIsCameraOn((MutableLiveData) object, fieldId);
            }
            case 2: {
                return onChangeViewModelIsMicOn((MutableLiveData) object, fieldId);
            }
            case 3: {
                return onChangeViewModelIsRecording((MutableLiveData) object, fieldId);
            }
        }
        return false;
    }

    // A field id of 0 stands for a change of the whole object.
    private boolean onChangeViewModelVideoQuality(MutableLiveData viewModelVideoQuality, int fieldId) {
        // Only a whole-value change sets bit 0x1, which drives the seek bar progress; any other
        // field id reports no change.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsCameraOn(MutableLiveData viewModelIsCameraOn, int fieldId) {
        // Bit 0x2 refreshes only the camera button icon.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsMicOn(MutableLiveData viewModelIsMicOn, int fieldId) {
        // Bit 0x4 refreshes only the mic button icon.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsRecording(MutableLiveData viewModelIsRecording, int fieldId) {
        // Bit 0x8 refreshes only the status button text.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 15 is the id of the viewModel variable
        if (15 == variableId) {
            // Any other id returns false, so the caller can tell that the variable does not belong
            // to this layout.
            viewModel = (ConferenceCallHandlerViewModel) variable;
            synchronized (this) {
                // Bit 0x10 reruns the listener block and every value block, since masks 0x30,
                // 0x31, 0x32, 0x34 and 0x38 all include it.
                dirtyFlags |= 0x10L;
            }
            // Observers of the bindable viewModel property are told first, and then a pass is
            // scheduled.
            notifyPropertyChanged(15);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // Taking the bits and zeroing them under the lock means that changes arriving during this
        // pass land in a fresh dirtyFlags and cause a later pass instead of being lost.
        long prevDirtyFlags = 0;
        synchronized (this) {
            prevDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        // The locals keep their defaults of false, 0 or null when their block is skipped. Each
        // view update below tests the same mask as the block that computes its value, so a default
        // is never written over a fresh value.
        boolean viewModelIsRecording = false;
        String viewModelIsRecordingGetResourcesGetString = null;
        // A local copy keeps the whole pass on one view model, even if setVariable runs at the
        // same time.
        ConferenceCallHandlerViewModel viewModel = this.viewModel;
        int viewModelVideoQualityGetValue = 0;
        boolean viewModelIsMicOn = false;
        boolean viewModelIsCameraOn = false;
        ConferenceBindingImpl.EndCallListener viewModelEndCallViewModelKotlinxCoroutinesLaunch = null;
        ConferenceBindingImpl.QualityChangeListener viewModelStartCameraAndMicKotlinxCoroutinesLaunch = null;
        ConferenceBindingImpl.RecordClickListener viewModelStartCameraAndMicKotlinxCoroutinesLaunch1 = null;
        ConferenceBindingImpl.SwitchCameraClickListener viewModelSwitchCameraLensKotlinxCoroutinesLaunch = null;
        ConferenceBindingImpl.StartStopClickListener viewModelEndCallKotlinxCoroutinesLaunch = null;
        ConferenceBindingImpl.ShareClickListener viewModelShareVideoKotlinxCoroutinesLaunch = null;

        // 0x3f covers every input bit; when none is set, nothing is computed and every update
        // check below is also false.
        if ((prevDirtyFlags & 0x3fL) != 0) {

            // With a null viewModel the listener locals stay null, so the update block below
            // clears every click handler and the seek bar callback.
            if ((prevDirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    if (endCallListener == null) {
                        endCallListener = new ConferenceBindingImpl.EndCallListener();
                    }
                    // Each cached listener is repointed at the current view model, so the views
                    // keep receiving the same listener objects across passes.
                    endCallListener.value = viewModel;
                    viewModelEndCallViewModelKotlinxCoroutinesLaunch = endCallListener;
                    if (qualityListener == null) {
                        qualityListener = new ConferenceBindingImpl.QualityChangeListener();
                    }
                    qualityListener.value = viewModel;
                    viewModelStartCameraAndMicKotlinxCoroutinesLaunch = qualityListener;
                    if (shareListener == null) {
                        shareListener = new ConferenceBindingImpl.ShareClickListener();
                    }
                    shareListener.value = viewModel;
                    viewModelShareVideoKotlinxCoroutinesLaunch = shareListener;
                    if (startStopListener == null) {
                        startStopListener = new ConferenceBindingImpl.StartStopClickListener();
                    }
                    startStopListener.value = viewModel;
                    viewModelEndCallKotlinxCoroutinesLaunch = startStopListener;
                    if (recordListener == null) {
                        recordListener = new ConferenceBindingImpl.RecordClickListener();
                    }
                    recordListener.value = viewModel;
                    viewModelStartCameraAndMicKotlinxCoroutinesLaunch1 = recordListener;
                    if (switchCameraListener == null) {
                        switchCameraListener = new ConferenceBindingImpl.SwitchCameraClickListener();
                    }
                    switchCameraListener.value = viewModel;
                    viewModelSwitchCameraLensKotlinxCoroutinesLaunch = switchCameraListener;
                }
            }
            if ((prevDirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    throw null;
                }

                // Passing null drops whatever LiveData was registered in slot 0, so its later
                // changes no longer set bit 0x1.
                updateLiveDataRegistration(0, null);

                // safeUnbox turns a null Integer into 0, so the seek bar target in this branch is
                // 0.
                viewModelVideoQualityGetValue = ViewDataBinding.safeUnbox((Integer) null);
            }
            if ((prevDirtyFlags & 0x32L) != 0) {
                updateLiveDataRegistration(1, null);

                // A null Boolean unboxes to false.
                viewModelIsCameraOn = ViewDataBinding.safeUnbox((Boolean) null);
            }
            if ((prevDirtyFlags & 0x34L) != 0) {
                updateLiveDataRegistration(2, null);

                viewModelIsMicOn = ViewDataBinding.safeUnbox((Boolean) null);
            }
            if ((prevDirtyFlags & 0x38L) != 0) {
                updateLiveDataRegistration(3, null);

                viewModelIsRecording = ViewDataBinding.safeUnbox((Boolean) null);
                if ((prevDirtyFlags & 0x38L) != 0) {
                    if (viewModelIsRecording) {
                        prevDirtyFlags |= 0x80L;
                    } else {
                        prevDirtyFlags |= 0x40L;
                    }
                }

                // Picks R.string.sending when the recording flag is true and R.string.not_sending
                // otherwise, using the status button's resources.
                viewModelIsRecordingGetResourcesGetString = statusButton.getResources().getString(viewModelIsRecording ? R.string.sending : R.string.not_sending);
            }
        }
        if ((prevDirtyFlags & 0x30L) != 0) {
            // Going by the locals, startButton gets startStopListener, micButton gets
            // recordListener, cameraButton gets endCallListener, switchCameraButton gets
            // switchCameraListener and statusButton gets shareListener.
            this.startButton.setOnClickListener(viewModelEndCallKotlinxCoroutinesLaunch);
            this.micButton.setOnClickListener(viewModelStartCameraAndMicKotlinxCoroutinesLaunch1);
            this.cameraButton.setOnClickListener(viewModelEndCallViewModelKotlinxCoroutinesLaunch);
            this.switchCameraButton.setOnClickListener(viewModelSwitchCameraLensKotlinxCoroutinesLaunch);
            this.statusButton.setOnClickListener(viewModelShareVideoKotlinxCoroutinesLaunch);
            // Only the progress-changed callback is supplied; the start-tracking, stop-tracking
            // and attribute-changed slots are null.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.qualitySeekBar, null, null, viewModelStartCameraAndMicKotlinxCoroutinesLaunch, null);
        }
        if ((prevDirtyFlags & 0x34L) != 0) {
            // The mic icon refreshes on bit 0x4, 0x10 or 0x20. Both drawables are resolved each
            // time and handed to AppUtils.setFabIcon along with the flag.
            AppUtils.setFabIcon(this.micButton, viewModelIsMicOn
                    , AppCompatResources.getDrawable(this.micButton.getContext(), R.drawable.ic_mic_on)
                    , AppCompatResources.getDrawable(this.micButton.getContext(), R.drawable.ic_mic_off));
        }
        if ((prevDirtyFlags & 0x32L) != 0) {
            AppUtils.setFabIcon(this.cameraButton, viewModelIsCameraOn
                    , AppCompatResources.getDrawable(this.cameraButton.getContext(), R.drawable.ic_videocam_on)
                    , AppCompatResources.getDrawable(this.cameraButton.getContext(), R.drawable.ic_videocam_off));
        }
        if ((prevDirtyFlags & 0x38L) != 0) {
            // The status text changes only when bit 0x8, 0x10 or 0x20 is set.
            TextViewBindingAdapter.setText(this.statusButton, viewModelIsRecordingGetResourcesGetString);
        }
        if ((prevDirtyFlags & 0x31L) != 0) {
            SeekBar qualitySeekBar = this.qualitySeekBar;
            // The progress is compared first so that an unchanged value is not written back.
            // Writes made from here reach QualityChangeListener with fromUser false, and it
            // ignores them.
            if (viewModelVideoQualityGetValue != qualitySeekBar.getProgress()) {
                qualitySeekBar.setProgress(viewModelVideoQualityGetValue);
            }
        }
    }


    /**
     * Click handler attached to cameraButton; value must be assigned by executeBindings before a
     * click arrives.
     */
    public static class EndCallListener implements View.OnClickListener {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onClick(View view) {
            this.value.observeCallActive(null);
            throw null;
        }
    }

    /**
     * Progress callback for qualitySeekBar. It acts only when the seek bar's id is
     * R.id.pbVidQuality and b, the from-user flag, is true.
     */
    public static class QualityChangeListener implements SeekBarBindingAdapter.OnProgressChanged {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            Objects.requireNonNull(this.value);
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            if (seekBar.getId() == R.id.pbVidQuality && b) {
                // The message is built and logged only when at least one logging tree is
                // installed.
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null, Strings.concat("VideoQuality : ", i));
                }
                throw null;
            }
        }
    }

    /**
     * Click handler attached to statusButton.
     */
    public static class ShareClickListener implements View.OnClickListener {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onClick(View arg0) {
            this.value.observeCallActive(null);
            throw null;
        }
    }

    /**
     * Click handler attached to startButton. It launches EndCallClickedViewModelCoroutine in the
     * view model's viewModelScope with the clicked view, so the work is tied to the view model's
     * lifetime.
     */
    public static class StartStopClickListener implements View.OnClickListener {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onClick(View view) {
            // Fails with a NullPointerException if no view model has been assigned yet.
            Objects.requireNonNull(this.value);
            AppHelpersKt.launch(ViewModelKt.getViewModelScope(this.value)
                    , null, 0
                    , new EndCallClickedViewModelCoroutine(this.value, view, null), 3, null);
        }
    }

    /**
     * Click handler attached to micButton.
     */
    public static class RecordClickListener implements View.OnClickListener {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onClick(View arg0) {
            this.value.observeCallActive(null);
            throw null;
        }
    }

    /**
     * Click handler attached to switchCameraButton; it launches FlipCameraCoroutine in
     * viewModelScope with the clicked view.
     */
    public static class SwitchCameraClickListener implements View.OnClickListener {
        public ConferenceCallHandlerViewModel value;

        @Override
        public void onClick(View arg0) {
            Objects.requireNonNull(this.value);
            AppHelpersKt.launch(ViewModelKt.getViewModelScope(this.value)
                    , null, 0, new FlipCameraCoroutine(this.value, arg0, null), 3, null);
        }
    }


}
