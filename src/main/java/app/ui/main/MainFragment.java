/*
 * Hosts the main screen, made of a navigation bar and a child container whose content is swapped
 * by area index. onAttach creates the CoreContract and takes the host context as the AreaListener.
 * onViewCreated builds the MainContract, which every later getMainContract call needs, and then
 * highlights or restores the starting area. onFirstShow registers the core, chat list and
 * navigator listeners, and onLeave removes them again. Core connection and toggle callbacks update
 * badges on the navigation bar, and onUpdate and onBatchDone slide the bar out and back in.
 * onResume refreshes action buttons and red dots, and on a ValidationException it restarts at the
 * splash activity in a cleared task.
 */
package app.ui.main;

import app.chat3.LongValueCallback;
import app.contract.NavigationView;
import app.contracts.MainContract;
import app.contracts.RedDotDelayedRefresh;
import app.contracts.RedDotDelayedRefresh2;
import app.contracts.RedDotNotifications;
import app.contracts.RedDotOnStarDropsResume;
import app.contracts2.CoreContract;
import app.contracts2.UserContract;
import app.conversations.VaultListFragment;
import app.events.ResultListener;
import app.intent.SharedPrefs;
import app.listener2.AppHelpersKt;
import app.media2.BaseMediaFragment;
import app.media2.ComingSoonFragment;
import app.ui.listeners.UserFragment;
import app.ui2.SecurityCheckActivity;
import app.util.Strings;
import app.wire.ValidationException;
import connections.ConnectionListFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.interactors2.CoreInteractor.ConnectionState;

import kotlin.jvm.functions.Function0;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import io.society.R;
import io.society.customviews.SocietyNavigationBar;
import io.society.ui.MainViewModel;
import io.society.ui.splash.SplashActivity;
import io.society.ui.normebex.views.tabs.NormeBexTab;

import kotlin.Lazy;

import logging.Logger2;

import kotlin.jvm.internal.Reflection;

import ui.signet.AppConfig;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class MainFragment extends BaseMediaFragment implements NavigationView, ResultListener,
        LongValueCallback, NavigationListener, MainFragmentController {

	public static final int INITIAL_AREA = 0;
    /**
     * Uses the activity's ViewModelStore and default factory, so this MainViewModel is shared with
     * the host activity and with any other fragment that resolves it the same way. It is not
     * scoped to this fragment. The creation extras still come from this fragment, and the instance
     * is only built on the first getValue call.
     */
    public final Lazy mainViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public ViewModelStore invoke() {
                    return ViewModelStores.getViewModelStore(MainFragment.this, "requireActivity().viewModelStore");
                }
            }, this::getDefaultViewModelCreationExtras,
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    return ViewModelFactories.getViewModelFactory(MainFragment.this, "requireActivity().defaultViewModelProviderFactory");
                }
            }
    );

    /**
     * Replaced with a new instance on every onAttach.
     */
    public CoreContract coreContract;
    /**
     * This is the host activity, cast in onAttach; it is told about every area click.
     */
    public AreaListener listener;
    /**
     * Assigned in onViewCreated; read it through getMainContract, which throws while it is unset.
     */
    public MainContract mainContract;

    public MainFragment() {
        super(R.layout.fragment_main);
    }

    /**
     * Every click first checks the core connection. The child fragment is only swapped when the
     * area differs from selectedTab and is not -1. For example, clicking area 2 while selectedTab
     * is already 2 swaps nothing, but the listener is still notified at the end.
     */
    @Override
    public void onAreaClicked(int area) {
        coreContract.checkCoreConnection();

        MainContract mainContract = getMainContract();
        FragmentManager fragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
        // selectedTab is updated before the fragment is built, so a second click on the same area
        // is ignored.
        if ((mainContract.selectedTab != area) && (area != -1)) {
            mainContract.selectedTab = area;

            Fragment fragment;
            // Maps area to content: 0 is the connection list, 1 and 2 are the communities and chat
            // list nav graphs, 3 is the vault list, 4 and 5 are the NormeBex graph, 100 is the
            // user's own profile, and any other value gets ComingSoonFragment.
            if (area == 0)
                fragment = new ConnectionListFragment();
            else if (area == 1)
                fragment = NavHostFragment.Companion.create(R.navigation.communitites_nav_graph, null);
            else if (area == 2)
                fragment = NavHostFragment.Companion.create(R.navigation.chat_list_nav_graph, null);
            else if (area == 3) {
                fragment = new VaultListFragment();
                // The empty Bundle ensures that getArguments on the vault list returns a non-null
                // Bundle.
                fragment.setArguments(new Bundle());
            } else if (area == 4) {
                // Starts a red dot refresh coroutine in the contract's scope before the NormeBex
                // graph is shown.
                AppHelpersKt.asyncCoroutineWithDefaults(mainContract.contractScope, null, 0,
                        new RedDotDelayedRefresh(mainContract, null), 3, null);
                Bundle bundle = new Bundle();
                // Areas 4 and 5 load the same graph and differ only in the tab_pos ordinal:
                // SENDING here, RECEIVE for area 5.
                bundle.putInt("tab_pos", NormeBexTab.SENDING.ordinal());
                fragment = NavHostFragment.Companion.create(R.navigation.normebex_tab_nav_graph, bundle);
            } else if (area == 5) {
                AppHelpersKt.asyncCoroutineWithDefaults(mainContract.contractScope, null, 0,
                        new RedDotDelayedRefresh2(mainContract, null), 3, null);
                Bundle bundle = new Bundle();
                bundle.putInt("tab_pos", NormeBexTab.RECEIVE.ordinal());
                fragment = NavHostFragment.Companion.create(R.navigation.normebex_tab_nav_graph, bundle);
            } else if (area == 100) {
                // The user fragment is opened on the caller's own federation ID, passed as a
                // string together with Mode.ME.
                String federationId = mainContract.chatListInteractor.getMyFederationID().toString();
                fragment = new UserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("io.society.ui.activity.endpoint.EndPointFragment_EndpointKey", federationId);
                bundle.putSerializable("io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey",
                        UserContract.Mode.ME);
                fragment.setArguments(bundle);
            } else
                fragment = new ComingSoonFragment();

            // currentFragment is set before setupActionButtons runs, so the buttons are set up for
            // the new child.
            mainContract.currentFragment = fragment;

            // Places the new fragment in fragment_container_view through the shared back stack
            // helper.
            AppHelpersKt.addFragmentToBackStack(
                    fragmentManager, R.id.fragment_container_view,
                    fragment, null, false, null, 28
            );

            // The message is only built when logging is enabled, that is, when the level is above
            // 0.
            if (Logger2.getLevel() > 0) {
                String consoleMessage = "setMainCurrentFragment: CurrentFragment set to: " + mainContract.currentFragment;
                Logger2.log(null, consoleMessage);
            }

            mainContract.setupActionButtons();
        }

        // Runs for every click, including -1 and repeated areas, after any fragment swap.
        listener.onAreaChanged(area);
    }

    @Override
    public void selectTab(int index) {
        // Selection is left to the contract; this fragment keeps no tab state of its own.
        getMainContract().selectNavigationTab(index);
    }

    @Override
    public void onArrowLeft() {
    }

    @Override
    public void onArrowRight() {
    }

    /**
     * Makes the bar visible first, because onUpdate leaves it GONE, and then slides it back to
     * translationY 0 over 150 ms. Unlike the toggle callbacks, this calls getView() without a null
     * check, so it needs the view to exist.
     */
    @Override
    public void onBatchDone() {
        SocietyNavigationBar navigationBar = getView().findViewById(R.id.societyNavigationbar);
        navigationBar.setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(navigationBar);
        viewPropertyAnimator.translationY(0f);
        viewPropertyAnimator.setInterpolator(new FastOutSlowInInterpolator());
        viewPropertyAnimator.setDuration(150);
        viewPropertyAnimator.start();
    }

    /**
     * Forwards the value to setNormeBexView. When the view is gone, the call does nothing.
     */
    @Override
    public void onCommunitiesToggled(boolean value) {
        View rootView = getView();
        SocietyNavigationBar navigationBar = rootView == null ? null : rootView.findViewById(R.id.societyNavigationbar);
        if (navigationBar != null)
            navigationBar.setNormeBexView(value);
    }

    /**
     * Forwards the value to setNotificationView, and is skipped when the fragment has no view.
     */
    @Override
    public void onConversationsToggled(boolean value) {
        View rootView = getView();
        SocietyNavigationBar navigationBar = rootView == null ? null : rootView.findViewById(R.id.societyNavigationbar);
        if (navigationBar != null)
            navigationBar.setNotificationView(value);
    }

    /**
     * The fragment is set as the core listener before registerListeners runs. The chat list
     * listener and the navigator both work on the contract, so this needs onViewCreated to have
     * run.
     */
    @Override
    public void onFirstShow() {

        coreContract.setCoreListener(this);
        coreContract.registerListeners();

        MainContract mainContract = getMainContract();

        mainContract.chatListInteractor.addListener(mainContract);

        MainContract mainContract2 = getMainContract();

        mainContract2.navigator.attach(mainContract2.layout);
    }

    @Override
    public void onFailure() {
        if (AppConfig.GRANULAR_CORE_CONNECTION_INDICATOR) {
        }
    }

    /**
     * Undoes onFirstShow: it clears the core listener, detaches the navigator, removes the chat
     * list listener, and unregisters the core listeners last.
     */
    @Override
    public void onLeave() {
        coreContract.coreListener = null;

        MainContract mainContract = getMainContract();

        mainContract.navigator.detach(mainContract.layout);

        MainContract mainContract2 = getMainContract();

        mainContract2.chatListInteractor.removeListener(mainContract2);
        coreContract.unregisterListeners();

    }

    @Override
    public void onPending() {
        if (AppConfig.GRANULAR_CORE_CONNECTION_INDICATOR) {
        }
    }

    /**
     * Shows the new connection state as the navigation bar badge, and does nothing when the view
     * is gone.
     */
    @Override
    public void onResponse(ConnectionState coreConnectionType) {
        View rootView = getView();
        SocietyNavigationBar navigationBar = rootView == null ? null : rootView.findViewById(R.id.societyNavigationbar);
        if (navigationBar != null)
            navigationBar.setConnectionBadge(coreConnectionType);
    }

    /**
     * Forwards the value to setUnReadMessagesView, with the same guard against a missing view.
     */
    @Override
    public void onNormeBexToggled(boolean value) {
        View rootView = getView();
        SocietyNavigationBar navigationBar = rootView == null ? null : rootView.findViewById(R.id.societyNavigationbar);
        if (navigationBar != null)
            navigationBar.setUnReadMessagesView(value);
    }

    /**
     * Slides the bar down by its own height over 150 ms and sets it to GONE when the animation
     * ends. For example, a bar 168 px high moves to translationY 168. onBatchDone reverses this.
     */
    @Override
    public void onUpdate() {
        SocietyNavigationBar navigationBar = getView().findViewById(R.id.societyNavigationbar);
        ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(navigationBar);
        viewPropertyAnimator.translationY(navigationBar.getHeight());
        viewPropertyAnimator.setInterpolator(new FastOutSlowInInterpolator());
        viewPropertyAnimator.setDuration(150);
        Runnable endAction = () -> navigationBar.setVisibility(View.GONE);
        viewPropertyAnimator.withEndAction(endAction);
        viewPropertyAnimator.start();
    }

    /**
     * Returns the contract once onViewCreated has set it. Before that, the Kotlin helper always
     * throws UninitializedPropertyAccessException, so the final throw is never reached.
     */
    public final MainContract getMainContract() {
        MainContract mainContract = this.mainContract;
        if (mainContract != null) {
            return mainContract;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mainContract");
        throw null;
    }

    /**
     * The cast to AreaListener throws ClassCastException when the host activity does not implement
     * it.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        coreContract = new CoreContract(null, 1);
        listener = (AreaListener)context;
    }

	/**
	 * Passes the new timestamp to the contract, which decides whether the chat red dot is shown;
	 * the string labels the caller.
	 */
	@Override public void onValueChanged(long value) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, Strings.format("Just Checked New time ", value));
        }
        getMainContract().shouldTheRedDotBeShownForChat(value, "checkForUnreadAfterUpdatingLastTimeThisIsOpened");
	}

    /**
     * getMainContract throws here if onViewCreated never ran. Only currentFragment is cleared, and
     * selectedTab keeps its value.
     */
    @Override
    public void onDestroyView() {
        MainContract mainContract = getMainContract();

        // Drops the reference to the current child before the superclass handles onDestroyView.
        if (mainContract.currentFragment != null) {
            mainContract.currentFragment = null;
        }

        super.onDestroyView();
    }

    /**
     * Every step sits inside the try, including super.onResume. A ValidationException from any of
     * them skips the remaining steps.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            getMainContract().setupActionButtons();

            // Refreshes the red dot first with 0L and a caller label, then starts two more red dot
            // coroutines in the contract's scope.
            MainContract.updateRedDot(getMainContract(),
                0L, "MainFragment:onResume", 1);

            MainContract mainContract = getMainContract();

            AppHelpersKt.asyncCoroutineWithDefaults(mainContract.contractScope, null, 0,
				new RedDotNotifications(mainContract, null),
				3, null
			);

            MainContract mainContract2 = getMainContract();

            AppHelpersKt.asyncCoroutineWithDefaults(mainContract2.contractScope, null, 0,
				new RedDotOnStarDropsResume(mainContract2, null),
				3, null
			);

            coreContract.checkCoreConnection();
        } catch (ValidationException e) {
            // If the fragment is no longer attached, the exception is swallowed and nothing
            // happens.
            if (getContext() != null) {
                Context context = requireContext();
                Intent intent = new Intent(context, SplashActivity.class);
                // These flags start the splash activity in a new task and clear the existing task,
                // so the user cannot navigate back to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
	}

	/**
	 * Saves selectedTab under the same key that onViewCreated reads, from arguments or saved
	 * state. A saved 2 is restored through selectNavigationTab(2), and a saved -1 is skipped on
	 * restore.
	 */
	@Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        int area = getMainContract().selectedTab;
        if (Logger2.getLevel() > 0) {
            String consoleMessage = Strings.format("onSaveInstanceState: Saving area: ", area);
            Logger2.log(null, consoleMessage);
        }

        bundle.putInt("io.society.ui.activity.MainActivity_CurrentAreaKey", area);
    }

    /**
     * Area 0 shows the add button with a person-add icon, and area 3 shows it with a post-add
     * icon. Every other area hides it. Revoke and outcast are hidden in every case.
     */
    @Override
    public void updateFabVisibility(final int area) {
        switch (area) {
            case 0: {
				((FloatingActionButton) getView().findViewById(R.id.btnRevoke)).hide();
				((FloatingActionButton) getView().findViewById(R.id.btnOutcast)).hide();

                FloatingActionButton addBtnView = getView().findViewById(R.id.btnAdd);
                addBtnView.setImageIcon(Icon.createWithResource(getContext(), R.drawable.ic_person_add));
				addBtnView.show();
                break;
            }
			case 3: {
                ((FloatingActionButton) getView().findViewById(R.id.btnRevoke)).hide();
                ((FloatingActionButton) getView().findViewById(R.id.btnOutcast)).hide();

                FloatingActionButton addBtnView = getView().findViewById(R.id.btnAdd);
                addBtnView.show();
                addBtnView.setImageIcon(Icon.createWithResource(getContext(), R.drawable.ic_post_add_24px));

                break;
			}
            default: {
				((FloatingActionButton) getView().findViewById(R.id.btnAdd)).hide();
                ((FloatingActionButton) getView().findViewById(R.id.btnRevoke)).hide();
				((FloatingActionButton) getView().findViewById(R.id.btnOutcast)).hide();
            }
        }
    }

    /**
     * The host activity must be a SecurityCheckActivity, or the cast throws. The MainContract is
     * built here from its prefs and the mainContent layout, so every getMainContract call must
     * come after this point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        SecurityCheckActivity activity = (SecurityCheckActivity) requireActivity();

        SharedPrefs prefs = activity.getPrefUtils();
        MainContract mainContract = new MainContract(this,
                prefs, (ConstraintLayout)getView().findViewById(R.id.mainContent), null, 8);
        Intrinsics.checkNotNullParameter(mainContract, "<set-?>");
        this.mainContract = mainContract;

        // On a fresh start the area comes from the arguments and defaults to 1, so with no
        // arguments area 1 is highlighted. This only highlights the area on the bar and does not
        // call selectNavigationTab.
        if (savedInstanceState == null) {
            int currentArea = 1;
            Bundle bundle = getArguments();
            if (bundle != null) {
                currentArea = bundle.getInt("io.society.ui.activity.MainActivity_CurrentAreaKey", 1);
            }
            ((SocietyNavigationBar) getMainContract().layout.findViewById(R.id.societyNavigationbar))
					.highlightArea(currentArea);
        } else {
            // On restore, the saved area is selected through the contract. A missing key or a
            // value of -1 leaves the selection unchanged and is only logged.
            if (savedInstanceState.containsKey("io.society.ui.activity.MainActivity_CurrentAreaKey")) {
                int savedArea = savedInstanceState.getInt("io.society.ui.activity.MainActivity_CurrentAreaKey");
                if (savedArea != -1) {
                    if (Logger2.getLevel() > 0) {
                        String consoleMessage = Strings.format("setAreaFromSavedInstanceState: Showing area: ", savedArea);
                        Logger2.log(null, consoleMessage);
                    }
                    getMainContract().selectNavigationTab(savedArea);
                } else {
                    if (Logger2.getLevel() > 0) {
                        String consoleMessage = Strings.format("setAreaFromSavedInstanceState: Doing nothing area: ", savedArea);
                        Logger2.log(null, consoleMessage);
                    }
                }
            } else {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "setAreaFromSavedInstanceState: Doing nothing area: CURRENT_AREA_KEY not contained");
                }
            }
        }

        ((MainViewModel) mainViewModel.getValue()).stateFlag.observe(getViewLifecycleOwner(), new LiveDataObserver(this));
    }

    /**
     * Click callbacks for the add, outcast and revoke floating buttons. FabActionDefaults provides
     * bodies that only log when the level is above 0.
     */
    public interface MainFragmentActions {
        void onAddClicked();
        void onOutcastClicked();
        void onRevokeClicked();

        final class FabActionDefaults {
            public static void defaultOnAdd(MainFragmentActions mainFragmentActions) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Add Clicked but, not implemented");
                }
            }

            public static void defaultOnOutcast(MainFragmentActions mainFragmentActions) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Outcast Clicked but, not implemented");
                }
            }

            public static void defaultOnRevoke(MainFragmentActions mainFragmentActions) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Revoke Clicked but, not implemented");
                }
            }
        }

    }
}
