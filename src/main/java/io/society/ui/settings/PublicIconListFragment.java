/*
 * Lists public icons and lets the user set one after confirming in a dialog. The constructor sets
 * up two lazies. One is a PublicIconListViewModel built through ViewModelFactoryLambda and kept in
 * this fragment's own ViewModelStore. The other is a PublicIconAdapter that receives this
 * fragment. onViewCreated sets the toolbar title and back action, attaches the adapter to the list
 * and starts PublicIconListObserver in the view lifecycle scope. onIconClick opens a dialog whose
 * confirm action launches PublicIconSetter with the chosen icon number in the view model's scope.
 */
package io.society.ui.settings;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;

import base.LoginFragmentHost;

import kotlin.Lazy;
import kotlin.Unit;

import app.databinding.PublicIconListBinding;

import app.ui.dialog3.StarAlertDialog;

import io.society.R;
import io.society.customviews.SocietyToolbar;

import kotlin.jvm.functions.Function0;

import app.icons.PublicIcon;
import app.icons.PublicIconAdapter;
import app.icons.PublicIconListObserver;
import app.icons.PublicIconListener;
import app.icons.PublicIconSetter;

public final class PublicIconListFragment
    extends LoginFragmentHost
    implements PublicIconListener {
    /**
     * Created on the first getValue call, in onViewCreated, and reused after that, so the list
     * keeps one adapter for this fragment's lifetime.
     */
    public final Lazy adapterLazy;
    /**
     * Resolved on the first getValue call. The view model is held in this fragment's
     * ViewModelStore, so every later call returns the same instance while that store lives.
     */
    public final Lazy viewModelLazy;

    /**
     * Sets the ViewModel up within the public icon list XML layout for data
     * binding.
     *
     * @param binding base view data to bind to ViewModel of PublicIconListViewModel
     */
    @SuppressWarnings("DesignForExtension")
    @Override
    public void bindLayout(
        final ViewDataBinding binding
    ) {
        // Throws ClassCastException if the layout's binding is not a PublicIconListBinding.
        final PublicIconListBinding bd =
            (PublicIconListBinding) binding;

        bd
            .setViewModel(
                (PublicIconListViewModel) this
                    .viewModelLazy
                    .getValue()
            )
        ;
    }

    /**
     * Inits this Fragment with the layout for this type of screen and view model.
     */
    public PublicIconListFragment() {
        // layout for this fragment
        super(R.layout.fragment_public_icon_list);

        // Initialize the ViewModel
        final Function0 viewModelParam =
            ViewModelFactoryLambda.INSTANCE;
        final Fragment fragment = this;
        // Nothing is resolved here. Store, extras and factory are asked for only on the first
        // getValue call, because the fragment has no ViewModelStore before it is attached.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            fragment,
            Reflection.getOrCreateKotlinClass(PublicIconListViewModel.class),
            new ViewModelStoreLambda(new FragmentProviderLambda(fragment)), this::getDefaultViewModelCreationExtras,
            viewModelParam);

        this.adapterLazy =
            LazyKt.lazy(new Function0() {
                @Override
                public Object invoke() {
                    // The adapter receives this outer fragment.
                    return new PublicIconAdapter(PublicIconListFragment.this);
                }
            });
    }

    @Override
    public void onIconClick(final PublicIcon icon) {
        // requireContext throws IllegalStateException if the fragment is not attached when an icon
        // is clicked.
        final StarAlertDialog dialog = new StarAlertDialog(this.requireContext());

        dialog
            .setTitleRes(R.string.confirm_public_icon_dialog_title)
        ;
        dialog
            .setMessageRes(R.string.confirm_public_icon_dialog_message)
        ;
        dialog
            .setConfirmButton(
                null,
                null,
                new Function0() {
                    @Override
                    public Object invoke() {
                        // The view model is read when the user confirms, not when the dialog is
                        // built.
                        final PublicIconListViewModel viewModel =
                            (PublicIconListViewModel) PublicIconListFragment.this
                                .viewModelLazy.getValue();
                        // The icon number is read once here and captured by the coroutine lambda
                        // below.
                        final long iconNumber = icon.iconNumber;
                        // Launched in viewModelScope, so the set operation is cancelled only when
                        // the view model is cleared, not when the dialog closes or the view is
                        // destroyed.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PublicIconSetter(viewModel, iconNumber).setPublicIcon(continuation));

                        return Unit.INSTANCE;
                    }
                })
        ;

        // Nothing is set until the user presses confirm. Closing the dialog any other way launches
        // nothing.
        dialog.show();
    }

    /**
     * Initializes the listeners and view models.
     *
     * @param view               to init the Binding class with
     * @param savedInstanceState the bundle with the saved fragment state
     */
    @Override
    public void onViewCreated(
        final View view,
        final Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // Set up toolbar
        final SocietyToolbar toolbar = ((PublicIconListBinding) this.binding).toolbar;
        // String resource for title
        final String resTitle = this.getString(
            R.string.set_public_icon
        );
        toolbar.setToolbarTitle(resTitle);
        // Navigation listener
        ((PublicIconListBinding) this.binding)
            .toolbar
            .setUpNavigationListener(new Function0() {
                @Override
                public Object invoke() {
                    // Back navigation finishes the whole host activity, not just this fragment.
                    PublicIconListFragment.this.requireActivity().finish();
                    return Unit.INSTANCE;
                }
            });

        ((PublicIconListBinding) this.binding)
            .list
            .setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator())
        ;

        ((PublicIconListBinding) this.binding)
            .list
            .setAdapter((PublicIconAdapter) this.adapterLazy.getValue())
        ;

        // The observer runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed. It is launched after the adapter is set on the list.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(
                this.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PublicIconListObserver(this).observe(continuation));
    }
}
