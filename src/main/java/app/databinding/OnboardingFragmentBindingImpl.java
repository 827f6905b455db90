/*
 * Binds an OnboardingViewModel to the onboarding screen's button, loading animation, image and
 * title, and forwards button clicks to the model. setViewModel registers the model as observable
 * field 0 and sets dirty bit 0x1. Property changes then arrive through onFieldChange, which maps
 * each property id to its own bit: 57 to 0x4, 58 to 0x8 and 20 to 0x10. executeBindings snapshots
 * and clears these bits and updates only the views whose masks they hit: 0x31 for the button
 * state, 0x2d for the image bytes and 0x20 for the click listener. invalidateAll sets 0x20, which
 * lies inside every mask, so a full refresh updates everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingProfilePictureViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import app.listeners.PositionClickListener;
import loading.LoadingState;
import app.intent.ViewBindings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OnboardingFragmentBindingImpl extends OnboardingFragmentBinding
        implements PositionClickListener.ItemClickListener {
    /**
     * Slots 6 and 7 (header and subtitle) are found by id; the other six slots come from the
     * layout's binding tags.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    public long dirtyFlags = -1;
    /**
     * Built once in the constructor from this binding, passed as its ItemClickListener, together
     * with the id 1.
     */
    public final View.OnClickListener clickCallback;

    static {
        viewIdIndex.put(R.id.onboardingHeader, 6);
        viewIdIndex.put(R.id.tvSubTitle, 7);
    }

    public OnboardingFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdIndex));
    }

    // Views are mapped once and handed on, so the layout is walked only a single time
    private OnboardingFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: field 0 is the view model and field 1 is the profile-picture
        // model. The casts pick each view from its slot; for example, bindings[4] becomes the
        // Button and bindings[5] the title.
        super(bindingComponent, root, 2, (Button) bindings[4],
                (LottieAnimationView) bindings[3],
                (View) bindings[6],
                (ShapeableImageView) bindings[2],
                (TextView) bindings[7],
                (TextView) bindings[5]);
        this.dirtyFlags = -1;
        button.setTag(null);
        create.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        imageView.setTag(null);
        title.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Assigned before invalidateAll so the listener is in place by the first pass that
        // attaches it.
        this.clickCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View v) {
        Function1<View, Unit> onNextClick = null;
        OnboardingViewModel viewModel = this.viewModel;
        boolean mViewModelNotNull = (viewModel != null);
        if (mViewModelNotNull) {
            onNextClick = viewModel.getCreateUserClick();
        }
        boolean mViewModelOnNextClickNotNull = (onNextClick != null);
        if (mViewModelOnNextClickNotNull) {
            onNextClick.invoke(v);
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        String viewModelButtonStateSubtitle = null;
        byte[] viewModelEmailBytes = null;
        String viewModelButtonStateButtonText = null;
        boolean viewModelButtonStateIsLoading = false;
        byte[] viewModelCodeBytes = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnboardingViewModel viewModel = this.viewModel;
        // 0x3d is the union of the two masks below (0x2d | 0x31), so model fields are read only
        // when some view that uses them needs an update.
        if ((dirtyFlags & 0x3dL) != 0) {
            // Bits 0x1 (new model), 0x4 and 0x8 (properties 57 and 58) and 0x20 (full refresh)
            // make the image bytes stale.
            if ((dirtyFlags & 0x2dL) != 0) {
                if (viewModel != null) {
                    viewModelEmailBytes = viewModel.emailBytes;
                    viewModelCodeBytes = viewModel.codeBytes;
                }
            }
            // Bits 0x1, 0x10 (property 20) and 0x20 refresh the button state; a null model or a
            // null buttonState leaves the texts null and isLoading false.
            if ((dirtyFlags & 0x31L) != 0) {
                LoadingState viewModelButtonState = null;
                if (viewModel != null) {
                    viewModelButtonState = viewModel.buttonState;
                }
                if (viewModelButtonState != null) {
                    viewModelButtonStateButtonText = viewModelButtonState.buttonText;
                    viewModelButtonStateSubtitle = viewModelButtonState.subtitle;
                    viewModelButtonStateIsLoading = viewModelButtonState.isLoading;
                }
            }
        }
        // Example: when property 20 changes, onChangeViewModel sets 0x10. Since 0x10 & 0x31 is
        // nonzero but 0x10 & 0x2d is zero, the text, animation and title update while the image is
        // left alone.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.button, viewModelButtonStateButtonText);
            ViewBindings.setVisibleOrGone(create, viewModelButtonStateIsLoading);
            TextViewBindingAdapter.setText(title, viewModelButtonStateSubtitle);
        }
        // Only bit 0x20 attaches the listener, which never changes, so it is set on the first pass
        // and again after each invalidateAll.
        if ((dirtyFlags & 0x20) != 0) {
            this.button.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x2dL) != 0) {
            // setImageBytes receives both arrays, code bytes first; either may be null when no
            // model is set.
            ViewBindings.setImageBytes(imageView, viewModelCodeBytes, viewModelEmailBytes);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it; 0x20 alone still falls inside every
            // mask, so no pending update is skipped.
            this.dirtyFlags = 0x20;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // 44 routes to setViewModel and 40 to setProfilePictureViewModel; any other id returns
        // false.
        if (44 == variableId) {
            setViewModel((OnboardingViewModel) value);
        } else if (40 == variableId) {
            setProfilePictureViewModel((OnboardingProfilePictureViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(OnboardingViewModel ViewModel) {
        // The registration comes first, so the observer moves from the old model to the new one
        // before the field changes.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1 is in both the 0x2d and the 0x31 masks, so a new model refreshes the image and
            // the button state together.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        requestRebind();
    }

    @Override
    public void setProfilePictureViewModel(OnboardingProfilePictureViewModel ProfilePictureViewModel) {}

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Local field 0 is the view model registered in setViewModel, and field 1 is the
        // profile-picture model.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((OnboardingViewModel) observable, fieldId);
            case 1:
                return onChangeProfilePictureViewModel((OnboardingProfilePictureViewModel) observable, fieldId);
        }
        return false;
    }

    // Field id 0 means that the observable as a whole changed
    private boolean onChangeViewModel(OnboardingViewModel ViewModel, int fieldId) {
        boolean refreshRequired = false;
        switch (fieldId) {
            // A whole-model notice sets 0x1, the same bit as assigning a new model; the property
            // ids below set narrower bits.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                refreshRequired = true;
                return refreshRequired;
            }
            case 57: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                }
                refreshRequired = true;
                return refreshRequired;
            }
            case 58: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                }
                refreshRequired = true;
                return refreshRequired;
            }
            case 20: {
                synchronized (this) {
                    this.dirtyFlags |= 0x10L;
                }
                refreshRequired = true;
                return refreshRequired;
            }
        }
        // Property ids outside these four fall through and return false, so no rebind is
        // requested.
        return refreshRequired;
    }

    private boolean onChangeProfilePictureViewModel(OnboardingProfilePictureViewModel ProfilePictureViewModel, int fieldId) {
        boolean refreshRequired = false;
        // Only a whole-object notice marks a change; any other property id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            refreshRequired = true;
        }
        return refreshRequired;
    }
}
