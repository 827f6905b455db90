/*
 * Binds the onboarding password screen to two view models. The password field is two-way: typed
 * text is written back to OnboardingViewModel.lastCode by an InverseBindingListener, and lastCode
 * is written into the field on rebind. The view model's input state drives the strength bar's
 * progress, colour and visibility, the button's enabled state and the time-to-hack label, while
 * OnboardingPasswordViewModel supplies a character filter. The button click and the keyboard Enter
 * action both run the view model's navigate-to-verify function.
 */
package app.databinding;

import android.app.Application;
import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import app.listeners.PositionClickListener;
import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public class OnboardingBindingImpl2 extends OnboardingBindingBase implements PositionClickListener.ItemClickListener {

	@Nullable
	public static final SparseIntArray sViewsWithIds;
	/**
	 * Created in the constructor with callback id 1, so clicks return through onItemClick. It is
	 * attached only during a full rebind.
	 */
	public final View.OnClickListener listener0;
	/**
	 * Runs after each text change once setTextWatcher attaches it. It writes the text to lastCode
	 * and notifies field 46, which sets bit 0x4 so that the 0x15 pass writes lastCode back.
	 * TextViewBindingAdapter.setText skips text equal to the current text, so this echo does not
	 * loop. With a null view model the typed text is not stored.
	 */
	public InverseBindingListener passwordInputandroidTextAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
			OnboardingViewModel viewModel = onboardingViewModel;
			boolean viewModelNotNull = viewModel != null;
			if (viewModelNotNull) {
				viewModel.lastCode = text;
				viewModel.notifyFieldChanged(46);
			}
		}
	};
	/**
	 * Bits: 0x1 onboarding view model, 0x2 password view model, 0x4 field 46 (lastCode), 0x8 field
	 * 51, 0x10 full rebind. The -1 start value is overwritten by invalidateAll in the constructor.
	 */
	public long mDirtyFlags = -1L;

	static {
		sViewsWithIds = new SparseIntArray();
		// These three views are found by id. The other slots come from binding tags: 0 ScrollView
		// root, 1 ConstraintLayout, 2 input, 3 bar, 4 label, 5 button; with slots 6 to 8 that
		// makes nine.
		sViewsWithIds.put(R.id.onboardingHeader, 6);
		sViewsWithIds.put(R.id.tvSubTitle, 7);
		sViewsWithIds.put(R.id.tilAccountPassword, 8);
	}

	public OnboardingBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
	}

	private OnboardingBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 2, (Button) bindings[5], (TextInputEditText) bindings[2], (View) bindings[6], (ProgressBar) bindings[3], (TextInputLayout) bindings[8], (TextView) bindings[7], (TextView) bindings[4]);
		passwordButton.setTag(null);
		passwordInput.setTag(null);
		((ScrollView) bindings[0]).setTag(null);
		((ConstraintLayout) bindings[1]).setTag(null);
		strengthBar.setTag(null);
		timeToHackText.setTag(null);
		root.setTag(R.id.dataBinding, this);
		listener0 = new PositionClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		kotlin.jvm.functions.Function1 viewModelOnEditClick = null;
		kotlin.jvm.functions.Function1 passwordViewModelNonSpaceFilter = null;
		int androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts = 0;
		int androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = 0;
		String viewModelLastCode = null;
		boolean androidxDatabindingViewDataBindingIntToPrimitiveViewModelInputStateAttemptsAndroidxDatabindingViewDataBindingBoolean = false;
		boolean viewModelInputStateAttemptsAllowed = false;
		String stringFormatAndroidxDatabindingViewDataBindingSafeUnboxViewModelInputStateStringTimeToHack = null;
		OnboardingViewModel viewModel = onboardingViewModel;
		OnboardingPasswordViewModel passwordViewModel = this.passwordViewModel;

		// 0x1d gathers every bit that needs a read from the onboarding view model, so a 0x2 change
		// alone skips this block.
		if ((dirtyFlags & 0x1dL) != 0) {

			// 0x11 means the Enter-action function is re-read only when the view model is replaced
			// or on a full rebind.
			if ((dirtyFlags & 0x11L) != 0) {
					if (viewModel != null) {
						// read viewModel.onEditClick
						viewModelOnEditClick = viewModel.getNavigateToVerifyPasswordClick();
					}
			}
			// 0x19 covers field 51, a new view model, or a full rebind. With no view model or no
			// state the locals keep their defaults: button disabled, progress 0, false passed to
			// setVisibleOrGone, and a null label.
			if ((dirtyFlags & 0x19L) != 0) {

					OnboardingViewModel.VerifyInputState viewModelInputState = null;
					if (viewModel != null) {
						// read viewModel.inputState
						viewModelInputState = viewModel.inputState;
					}
					// viewModel is non-null inside this branch, because inputState is only read
					// from a non-null view model; that is why viewModel.application can be used
					// below.
					if (viewModelInputState != null) {
						androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts = viewModelInputState.attempts;
						// only strengths 0 to 4 show the bar
						androidxDatabindingViewDataBindingIntToPrimitiveViewModelInputStateAttemptsAndroidxDatabindingViewDataBindingBoolean = androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts >= 0 && androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts <= 4;
						Application viewModelInputStateViewModelApplication = viewModel.application;
						// The attempts value picks a colour resource: 0 weak, 1 not as weak, 2
						// average, 3 good, 4 great, anything else transparent. Example: 3 gives
						// good_password, progress 3 and true for the visibility call. A value of 7
						// gives transparent, and the range check above gives false.
						switch(androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts) {
							case 0 :
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, R.color.weak_password);
								break;
							case 1 :
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, R.color.not_as_weak_password);
								break;
							case 2 :
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, R.color.average_password);
								break;
							case 3 :
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, R.color.good_password);
								break;
							case 4 :
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, R.color.great_password);
								break;
				default:
				androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent = androidx.core.content.ContextCompat.getColor(viewModelInputStateViewModelApplication, android.R.color.transparent);
								break;
				}
						viewModelInputStateAttemptsAllowed = viewModelInputState.isAttemptsAllowed();
						String viewModelInputStateText = viewModelInputState.text;
						// A null state text leaves the label null; otherwise the text is formatted
						// into R.string.time_to_hack, using the application of the state's own
						// view model.
						stringFormatAndroidxDatabindingViewDataBindingSafeUnboxViewModelInputStateStringTimeToHack = viewModelInputStateText == null ? null : viewModelInputState.viewModel.application.getString(R.string.time_to_hack, viewModelInputStateText);
						androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts = viewModelInputState.attempts;
					}
			}
			// 0x15 means lastCode is re-read on field 46, a new view model, or a full rebind.
			if ((dirtyFlags & 0x15L) != 0) {
					if (viewModel != null) {
						viewModelLastCode = viewModel.lastCode;
					}
			}
		}
		// 0x12 means the filter changes only with the password view model or a full rebind; a
		// whole-object change on that model also sets 0x2.
		if ((dirtyFlags & 0x12L) != 0) {

			if (passwordViewModel != null) {
				passwordViewModelNonSpaceFilter = passwordViewModel.nonSpaceFilter;
			}
		}
		if ((dirtyFlags & 0x19L) != 0) {

			this.passwordButton.setEnabled(viewModelInputStateAttemptsAllowed);
			this.strengthBar.setProgress(androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttempts);
			ViewBindings.setVisibleOrGone(this.strengthBar, androidxDatabindingViewDataBindingIntToPrimitiveViewModelInputStateAttemptsAndroidxDatabindingViewDataBindingBoolean);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeToHackText, stringFormatAndroidxDatabindingViewDataBindingSafeUnboxViewModelInputStateStringTimeToHack);
			// setProgressTintList exists from API 21, so on older builds the colour chosen above
			// is not applied.
			if (getBuildSdkInt() >= 21) {
				this.strengthBar.setProgressTintList(ColorStateList.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelInputStateAttemptsViewModelApplicationGetColorRColorGreatPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorAverageViewModelInputStateAttemptsViewModelApplicationGetColorRColorNotAsWeakPasswordViewModelInputStateAttemptsViewModelApplicationGetColorRColorWeakPasswordAndroidRColorTransparent));
			}
		}
		// Only invalidateAll sets 0x10, so the click listener and the text watcher are attached on
		// a full rebind, not on each data change.
		if ((dirtyFlags & 0x10L) != 0) {

			this.passwordButton.setOnClickListener(listener0);
			androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordInputandroidTextAttrChanged);
		}
		if ((dirtyFlags & 0x15L) != 0) {

			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelLastCode);
		}
		if ((dirtyFlags & 0x12L) != 0) {

			ViewBindings.setCharacterFilter(this.passwordInput, passwordViewModelNonSpaceFilter);
		}
		if ((dirtyFlags & 0x11L) != 0) {

			// This is the same function that a button click invokes through onItemClick; when
			// there is no view model, null is passed.
			ViewBindings.setOnEnterAction(this.passwordInput, viewModelOnEditClick);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local id 0 is the onboarding view model and local id 1 is the password view model,
		// matching the updateRegistration slots used in the setters.
		switch (localFieldId) {
			case 0 :
				return onChangeOnboardingViewModel((OnboardingViewModel) object, fieldId);
			case 1 :
				return onChangePasswordViewModel((OnboardingPasswordViewModel) object, fieldId);
		}
		return false;
	}
	private boolean onChangeOnboardingViewModel(OnboardingViewModel OnboardingViewModel, int fieldId) {
		// Field 0 is a whole-object change, 46 is the id notified after lastCode is written, and
		// 51 feeds the input-state bindings through bit 0x8. Any other field id returns false and
		// schedules nothing.
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		else if (fieldId == 46) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		else if (fieldId == 51) {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangePasswordViewModel(OnboardingPasswordViewModel PasswordViewModel, int fieldId) {
		// Only a whole-object change marks the password model dirty, and its only bound value is
		// the filter.
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Ids 44 and 39 match the property ids that the two setters notify.
		if (44 == variableId) {
			setOnboardingViewModel((OnboardingViewModel) variable);
		}
		else if (39 == variableId) {
			setPasswordViewModel((OnboardingPasswordViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setPasswordViewModel(@Nullable OnboardingPasswordViewModel ViewModel) {
		// Registering slot 1 lets the model's change callbacks reach onFieldChange; passing null
		// unregisters the previous model.
		updateRegistration(1, ViewModel);
		this.passwordViewModel = ViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(39);
		requestRebind();
	}
	@Override
	public void setOnboardingViewModel(@Nullable OnboardingViewModel ViewModel) {
		// Slot 0 delivers fields 0, 46 and 51 of the onboarding model to
		// onChangeOnboardingViewModel.
		updateRegistration(0, ViewModel);
		this.onboardingViewModel = ViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(44);
		requestRebind();
	}

	@Override
	public final void onItemClick(int position, View view) {
		// Reads the function at click time, so a function changed since the last rebind is still
		// used. Nothing happens when there is no view model or no function, and the returned Unit
		// is ignored.
		OnboardingViewModel viewModel = onboardingViewModel;
		boolean viewModelNotNull = viewModel != null;
		if (viewModelNotNull) {
			// read viewModel.onEditClick
			kotlin.jvm.functions.Function1<View, kotlin.Unit> viewModelOnEditClick = viewModel.getNavigateToVerifyPasswordClick();
			boolean viewModelOnEditClickNotNull = viewModelOnEditClick != null;
			if (viewModelOnEditClickNotNull) {
				kotlin.Unit viewModelOnEditClickc = viewModelOnEditClick.invoke(view);
			}
		}
	}
}
