package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.listeners2.LargeSwitchCheckListener;
import io.society.BR;
import io.society.R;
import io.society.customviews.LargeSwitch;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;

/**
 * Binds fragment_create_and_edit_post to a CreateAndEditPostViewModel: the title input, the body
 * input and the allow-replies switch write back into titleText, bodyText and allowReplies (which
 * the view model reads when it submits), and the progress bar shows while isLoadingState is true.
 * Dirty bits: 0x1 titleText, 0x2 bodyText, 0x4 allowReplies, 0x8 isLoadingState, 0x10 view model,
 * 0x20 full rebind.
 */
public class CreateEditPostBindingImpl extends CreateEditPostBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The root is index 0 through its layout tag; every other view is found by id.
        int[] ids = {R.id.allowVoiceReplySwitch, R.id.actionGroup, R.id.btnSendOrInsert, R.id.btnTestAction,
                R.id.cbHideMedia, R.id.createPostContainer, R.id.progressBar, R.id.scrollView,
                R.id.textInputIntro, R.id.etPostBody, R.id.etPostTitle, R.id.tpbContainer, R.id.tvNoNodesYet,
                R.id.loadingAnimation, R.id.tvPostId, R.id.radioButtonPostInsertStar0, R.id.shortMessageMedium,
                R.id.shortMessageUltra, R.id.shortMessageBulk, R.id.shortMessageVeryHigh, R.id.rgContentRatings,
                R.id.tilActionTitle, R.id.tilMessageInput, R.id.tilReportMessageInput, R.id.tvVisibilityHead,
                R.id.tvVisibilityInfo, R.id.tvCreatorHead, R.id.tvVisibilitySubHead, R.id.tvChunkProgress};
        for (int i = 0; i < ids.length; i++) {
            viewIdMap.put(ids[i], i + 1);
        }
    }

    public final InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            CreateAndEditPostViewModel viewModel = CreateEditPostBindingImpl.this.viewModel;
            if (viewModel != null && viewModel.getTitleText() != null) {
                viewModel.getTitleText().setValue(TextViewBindingAdapter.getTextString(tilStarAddress));
            }
        }
    };

    public final InverseBindingListener bodyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            CreateAndEditPostViewModel viewModel = CreateEditPostBindingImpl.this.viewModel;
            if (viewModel != null && viewModel.getBodyText() != null) {
                viewModel.getBodyText().setValue(TextViewBindingAdapter.getTextString(textInputPostInput));
            }
        }
    };

    public final InverseBindingListener switchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            CreateAndEditPostViewModel viewModel = CreateEditPostBindingImpl.this.viewModel;
            if (viewModel != null && viewModel.getAllowReplies() != null) {
                viewModel.getAllowReplies().setValue(allowVoiceReplySwitch.toggleSwitch.isChecked());
            }
        }
    };

    public long mDirtyFlags = -1L;

    public CreateEditPostBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, null, viewIdMap));
    }

    private CreateEditPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 4, (LargeSwitch) b[1], (Barrier) b[2], (Button) b[3], (Button) b[4],
                (CheckBox) b[5], (ConstraintLayout) b[6], (LinearProgressIndicator) b[7], (CoordinatorLayout) b[0],
                (NestedScrollView) b[8], (TextInputEditText) b[9], (TextInputEditText) b[10],
                (MiviViaEditText) b[11], (ExtendedFloatingActionButton) b[12], (RecyclerView) b[13],
                (LottieAnimationView) b[14], (ProgressBar) b[15], (RadioButton) b[16], (RadioButton) b[17],
                (RadioButton) b[18], (RadioButton) b[19], (RadioButton) b[20], (RadioGroup) b[21],
                (TextInputLayout) b[22], (TextInputLayout) b[23], (TextInputLayout) b[24], (TextView) b[25],
                (TextView) b[26], (TextView) b[27], (TextView) b[28]);
        this.tvChunkProgress = (TextView) b[29];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId < 0 || localFieldId > 3 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CreateAndEditPostViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x31L) != 0L) {
            MutableLiveData<String> titleText = viewModel != null ? viewModel.getTitleText() : null;
            updateLiveDataRegistration(0, titleText);
            TextViewBindingAdapter.setText(this.tilStarAddress, titleText != null ? titleText.getValue() : null);
        }
        if ((dirtyFlags & 0x32L) != 0L) {
            MutableLiveData<String> bodyText = viewModel != null ? viewModel.getBodyText() : null;
            updateLiveDataRegistration(1, bodyText);
            TextViewBindingAdapter.setText(this.textInputPostInput, bodyText != null ? bodyText.getValue() : null);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            MutableLiveData<Boolean> allowReplies = viewModel != null ? viewModel.getAllowReplies() : null;
            updateLiveDataRegistration(2, allowReplies);
            boolean allow = ViewDataBinding.safeUnbox(allowReplies != null ? allowReplies.getValue() : null);
            if (this.allowVoiceReplySwitch.toggleSwitch.isChecked() != allow) {
                this.allowVoiceReplySwitch.toggleSwitch.setChecked(allow);
            }
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            LiveData<Boolean> loading = viewModel != null ? viewModel.isLoadingState() : null;
            updateLiveDataRegistration(3, loading);
            boolean isLoading = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null);
            this.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        // The write-back listeners are attached once per full rebind.
        if ((dirtyFlags & 0x20L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.tilStarAddress, null, null, null, this.titleListener);
            TextViewBindingAdapter.setTextWatcher(this.textInputPostInput, null, null, null, this.bodyListener);
            this.allowVoiceReplySwitch.toggleSwitch.setOnCheckedChangeListener(
                    new LargeSwitchCheckListener(this.allowVoiceReplySwitch, this.switchListener));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((CreateAndEditPostViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(CreateAndEditPostViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
