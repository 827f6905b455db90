/*
 * Runs the profile picture step of onboarding. Clicks on the image view go to a dispatching click
 * listener. A picked image comes back through onActivityResult, is opened in a square cropper, and
 * the cropped image is handed to a coroutine on the shared onboarding view model's scope. Back
 * presses are swallowed while that view model's button state reports loading, because a property
 * callback toggles a back press callback that is registered for the view's lifecycle. Its two view
 * models are scoped as in the other onboarding steps: one to this fragment, one to the onboarding
 * graph's back stack entry.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.lifecycle.ViewModelKt;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.OnboardingFragmentBinding;
import app.listener2.AppHelpersKt;
import app.navigation2.NavigationFragment;
import app.onboarding.actions.HandleProfilePictureResultCoroutine;
import app.ui.ContextUtils;
import app.ui.DispatchingClickListener;

import kotlin.Lazy;

import logging.Logger;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingProfilePictureViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import java.util.Objects;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Profile picture fragment in the onboarding sequence.
 */
public final class OnboardingProfilePictureFragment extends NavigationFragment {

    /**
     * Shared onboarding view model, scoped to the onboarding graph's back stack entry.
     */
    public final Lazy sharedViewModel;
    public final Lazy profilePictureViewModel;
    /**
     * A single instance is kept for the fragment's life; each setupViews call registers it again
     * against the current view lifecycle owner, which removes it when that view is destroyed.
     */
    public final ProfilePictureBackPressCallback backPressCallback;

    @Override
    public void setupViews() {
        // Throws if setupViews runs before the data binding exists.
        final OnboardingFragmentBinding binding = (OnboardingFragmentBinding) getDataBinding();
        Intrinsics.checkNotNull(binding);
        binding.imageView.setOnClickListener(
            new DispatchingClickListener(this));
        final ComponentActivity activity = getActivity();
        // With no activity, the back press callback is not registered and back presses are not
        // blocked.
        if (activity != null) {
            activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
        }

        // The callback needs to be informed of any changes to how it should handle back presses.
        final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(final Observable sender, final int propertyId) {
                Intrinsics.checkNotNullParameter(sender, "sender");
                // Only a change reported with id 20 re-reads buttonState.isLoading. Any other
                // property change leaves the callback's enabled state as it was.
                if (propertyId == 20) {
                    backPressCallback.setEnabled(getOnboardingViewModel().buttonState.isLoading);
                }
            }
        };
        // The shared view model outlives this view, so the callback added here must be removed
        // when the view is destroyed, or it would keep a reference to an old view.
        getOnboardingViewModel().addOnPropertyChangedCallback(propertyCallback);
        // Removal is tied to the view lifecycle rather than the fragment's, so a view recreated
        // from the back stack does not leave an earlier callback attached.
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    getOnboardingViewModel().removeOnPropertyChangedCallback(propertyCallback);
                }
            }
        });
    }

    public void setupDefaultBehavior() {
        // Override and do nothing.
    }

    /**
     * Handle the callback when Profile Image related activities are returned.
     *
     * @param requestCode request code of the initial request.
     * @param resultCode  result code of the result.
     * @param result      intent object passed in the result.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                   final Intent result) {
        // Cancelled or failed results are dropped for every request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri;
        switch (requestCode) {
            case 200: // an image was picked, open it in the cropper
                // A null result intent or one without data ends this case with nothing to crop.
                uri = (result == null ? null : result.getData());
                if (uri != null) {
                    // Options ask for a fixed 1 by 1 crop with guidelines on and multi touch off,
                    // and are validated before they are packed into the intent.
                    final CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.aspectRatioX = 1;
                    options.aspectRatioY = 1;
                    options.fixAspectRatio = true;
                    options.multiTouchEnabled = false;
                    final Context context = requireContext();
                    options.validate();
                    // The intent carries the source uri and the options inside one bundle stored
                    // under the cropper's bundle extra key.
                    final Intent intent = new Intent();
                    intent.setClass(context, CropImageActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, uri);
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
                    intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                    // The request code must match the case below, so the cropped image comes back into this
                    // method.
                    this.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                }
                return;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: // the cropper returned the cropped image
                // Reads the crop result that the cropper put into the returned intent.
                final CropImageView.CropResult cropimage =
                        CropImage.getActivityResult(result);
                final OnboardingViewModel onboardingViewModel = getOnboardingViewModel();
                final Uri cropedImageUri = cropimage.getUri();
                // Fails fast if the crop result carries no uri, before any work is started.
                Intrinsics.checkNotNullExpressionValue(cropedImageUri, "result.uri");
                Objects.requireNonNull(onboardingViewModel);
                // The handling runs on the shared view model's scope, so it is not tied to this
                // fragment's view and stops only when that scope is cancelled.
                AppHelpersKt
                        .asyncCoroutineWithDefaults(ViewModelKt.getViewModelScope(onboardingViewModel),
                                null, DEFAULT_VALUE, new HandleProfilePictureResultCoroutine(
                                        onboardingViewModel, cropedImageUri, null), 3, null);
                return;
            default:
                // Any other request code is only logged, and only when the logging level is above
                // zero.
                if (Logger.getLevel() > 0) {
                    Logger.logWarning(null,
                            "request code (" + requestCode + ") not supported for Profile Image " +
                                    "You probably changed this to FilesType.GIF " +
                                    "change it back to FilesType.IMG in ImageGetter");
                }
        }
    }

    @Override
    public void onBindingCreated(final ViewDataBinding binding) {
        final OnboardingFragmentBinding viewBinding = (OnboardingFragmentBinding) binding;
        Intrinsics.checkNotNullParameter(viewBinding, "binding");
        // Clears the completion flag each time this step's binding is created, before the binding
        // is given the view model.
        getOnboardingViewModel().onboardingComplete = false;
        viewBinding.setViewModel(getOnboardingViewModel());
        viewBinding.setProfilePictureViewModel(
                (OnboardingProfilePictureViewModel) this.profilePictureViewModel.getValue());
    }

    /**
     * Passed as the third argument when the profile picture coroutine is launched in
     * onActivityResult.
     */
    public static final int DEFAULT_VALUE = 0;

    public OnboardingProfilePictureFragment() {
        super(R.layout.fragment_onboarding_profile_picture);

        final ProfilePictureFragmentProvider fragmentProvider = new ProfilePictureFragmentProvider(this);
        // A null factory producer leaves the choice of factory to the fragment view model lazy.
        Lazy profilePictureViewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
                Reflection.getOrCreateKotlinClass(OnboardingProfilePictureViewModel.class),
                new ProfilePictureViewModelStoreProvider(fragmentProvider), this::getDefaultViewModelCreationExtras,
                null
        );
        this.profilePictureViewModel = profilePictureViewModel;

        // Builds the shared view model's factory from the hosting activity's application;
        // requireActivity throws if this runs while the fragment has no activity.
        final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {
            @Override
            public final ViewModelProvider.Factory invoke() {
                final Application application = OnboardingProfilePictureFragment.this.requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }

            public ViewModelFactoryProvider() {
                super(0);
            }
        }

        final ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider();
        // One lazy graph entry is shared by the store provider and the factory provider below, so
        // both work from the same back stack entry.
        final Lazy navGraph = ContextUtils.lazy(
            new ProfilePictureNavGraphLoader(this, R.id.onboarding_nav_graph));
        final ProfilePictureBackStackEntryProvider backStackEntryProvider = new ProfilePictureBackStackEntryProvider(navGraph);
        this.sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingViewModel.class),
                backStackEntryProvider, this::getDefaultViewModelCreationExtras,
                new ProfilePictureViewModelFactoryProvider(factoryProvider, navGraph)
        );

        // Back press callback, disabled until the view model's button state enables it.
        this.backPressCallback = new ProfilePictureBackPressCallback();
    }

    public final OnboardingViewModel getOnboardingViewModel() {
        return (OnboardingViewModel) this.sharedViewModel.getValue();
    }

    @Override
    public NavigationViewModel getViewModel() {
        // The shared onboarding view model also serves as this fragment's navigation view model.
        return this.getOnboardingViewModel();
    }
}
