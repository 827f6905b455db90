/*
 * Runs the main screen. Each time the activity is created, onCreate builds the billing, ratings
 * and subscription contracts and adds or restores a MainFragment. It then chooses one of three
 * outcomes: open billing, show a billing snackbar, or, when neither happens, possibly show the
 * ratings dialog. Later calls depend on onCreate having run: onStart needs mainActivityContract
 * and onNewIntent needs mainFragment. The interface methods let other objects set the toolbar
 * title, show the ratings dialog, open billing or prompt for it. onStart also starts the listener
 * service in the foreground and returns to the splash screen if a ValidationException is raised.
 */
package io.society.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.contracts2.BillingGate;

import com.google.android.material.textview.MaterialTextView;

import app.listener.Defaults;

import app.contracts.ConversationHolder;
import app.contracts.MiviViaListViewModel;

import dialogs.RatingsDialog;

import app.wire.ValidationException;

import kotlin.jvm.functions.Function0;

import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;

import interactors.PayloadContainer;
import app.interactors.RatingsDialogPreferences;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyObservableActivity;
import io.society.ui.splash.SplashActivity;
import io.society.miviVia.android.sdk.MiviViaListenerService;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import java.util.Set;

import kotlin.Unit;

import logging.Logger2;

import app.ui.main.AreaListener;
import app.ui.main.MainFragment;
import app.ui.main.RatingDismissListener;

import app.intent.SharedPrefs;

import ratings.Polynomial;

import kotlin.reflect.KClass;

import app.util.Strings;

import app.contract.LoadingView;
import app.contract.RefreshView;

import widgets.ActionSnackbar;

/**
 * Main activity that houses the main fragment
 */
public final class MainActivity extends SocietyObservableActivity implements AreaListener, RefreshView, LoadingView {

    /**
     * Area 0 maps to the connections title in onAreaChanged. onCreate does not use this constant:
     * when the intent has no area extra it falls back to 1.
     */
    public static final int DEFAULT_VIEW = 0;

    /**
     * Set when onCreate runs without saved state. After a recreation it is taken from the
     * FragmentManager, which restores the earlier fragment.
     */
    public MainFragment mainFragment;
    /**
     * Created in onCreate. If onStart finds it null, it throws
     * UninitializedPropertyAccessException.
     */
    public MiviViaListViewModel mainActivityContract;
    /**
     * Created in onCreate from the preferences and this activity; onCreate reads its interactor to
     * decide whether the ratings dialog shows.
     */
    public Polynomial ratingsContract;

    /**
     * Created in onCreate right before its interactor's shown count decides which billing action,
     * if any, runs.
     */
    public ConversationHolder subscribeContract;

    /**
     * The layout id goes to the superclass constructor. The two producers and the MainViewModel
     * class reference are built and null-checked here as locals only.
     */
    public MainActivity () {
        super(R.layout.activity_main);
        final MainActivity$FactoryProducer producerFactory = new MainActivity$FactoryProducer(this);
        final KClass<MainViewModel> viewModelClass = Reflection.getOrCreateKotlinClass(MainViewModel.class);
        final MainActivity$StoreProducer storeProducer = new MainActivity$StoreProducer(this);
        Intrinsics.checkNotNullParameter(viewModelClass, "viewModelClass");
        Intrinsics.checkNotNullParameter(storeProducer, "storeProducer");
        Intrinsics.checkNotNullParameter(producerFactory, "factoryProducer");
    }

    /**
     * Area 1 only logs and leaves the title to the fragment. Every other area sets the toolbar
     * title and clears the subtitle. A missing toolbar or title view skips those steps without
     * error.
     */
    @Override
    public void onAreaChanged(int initialView) {
        switch (initialView) {
            case 1:
                // the community area title is handled by the fragment
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Community Area clicked and the title should be handled in the fragment");
                }
                break;
            default:
                final SocietyToolbar parent = findViewById(R.id.mainToolbar);
                if(parent != null) {
                    final AppCompatTextView tv = parent.findViewById(R.id.tvToolbarTitle);
                    if(tv != null) {
                        String title;
                        // Areas 4 and 5 share the normebex title and 100 is the profile. Any value
                        // not listed, negatives included, shows the unknown title.
                        switch (initialView) {
                            case 4:
                            case 5:
                                title = getString(R.string.normebex);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.normebex)");
                                break;
                            case 100:
                                title = getString(R.string.profile_title);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.profile_title)");
                                break;
                            case 2:
                                title = getString(R.string.conversations);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.conversations)");
                                break;
                            case 3:
                                title = getString(R.string.vault);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.vault)");
                                break;
                            case 1:
                                title = getString(R.string.communities);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.communities)");
                                break;
                            case 0:
                                title = getString(R.string.connections);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.connections)");
                                break;
                            default:
                                title = getString(R.string.unknown);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.unknown)");
                        }
                        tv.setText(title);
                    }
                    // The toolbar is looked up again. Its subtitle is cleared even when the title
                    // view was missing, but only when the toolbar exists.
                    final SocietyToolbar probablySubToolBar = findViewById(R.id.mainToolbar);
                    if(probablySubToolBar != null) {
                        probablySubToolBar.setToolbarSubTitle("");
                    }
                }
                break;
        }
    }

    @Override
    public void showRatingsDialog() {
        // The dialog opens with 4 stars preset, and the two listeners differ only by their second
        // argument: 0 for the positive button, 1 for the negative. setCancelable(false) stops back
        // presses and outside taps from dismissing it.
        final RatingsDialog.Builder builder = new RatingsDialog.Builder(this);
        builder.rating = 4.0F;
        builder.title = getString(R.string.ratings_dialog_title);
        builder.colorRes = R.color.colorPrimary;
        builder.positiveListener = new RatingDismissListener(this,0);
        builder.negativeListener = new RatingDismissListener(this,1);
        final RatingsDialog dialog = new RatingsDialog(this, builder);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle icicle) {
        try {
            // The three contracts are built before the fragment and billing steps, because
            // subscribeContract and ratingsContract are read further down in this method.
            super.onCreate(icicle);
            mainActivityContract = new MiviViaListViewModel(null, 1);
            ratingsContract = new Polynomial(getPrefUtils(), this);
            subscribeContract = new ConversationHolder(getPrefUtils(), this);
            // Only a fresh start adds a fragment. After recreation the FragmentManager has already
            // restored the old one, and adding another would put a second MainFragment in
            // main_frame_content.
            if(icicle == null) {
                // Check whether we're recreating a previously destroyed instance
                Intent i = getIntent();
                int initialView = i.getIntExtra("io.society.activities.MainActivity_Open_with_view", 1);
                // Create a new Fragment to be placed in the activity layout
                mainFragment = new MainFragment();
                Bundle args = new Bundle();
                // The area reaches the fragment through its arguments bundle, which is kept with
                // the fragment across recreation.
                args.putInt("io.society.ui.activity.MainActivity_CurrentAreaKey", initialView);
                mainFragment.setArguments(args);
                // Add the fragment to the main frame
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.main_frame_content, mainFragment, null);
                fragmentTransaction.commit();
            } else {
                // The cast yields null if no fragment sits in main_frame_content; onNewIntent
                // would then throw UninitializedPropertyAccessException.
                mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame_content);
            }
            final PayloadContainer interactor = subscribeContract.interactor;
            // type picks the subscription action: 1 opens billing, 2 shows the billing snackbar,
            // and 3 does nothing so that the ratings check can run.
            int type;
            // A subscribed user gets the counter reset and type 3, so no billing prompt appears
            // and the counter is not advanced.
            if(interactor.isSubscribed()) {
                interactor.resetShownCount();
                type = 3;
            } else {
                long numberTimesShown;
                try {
                    numberTimesShown = interactor.getShownCount();
                } catch (Exception e) {
                    // A failed read counts as -2, which falls through to type 3 and shows no
                    // prompt.
                    numberTimesShown = -2;
                }
                // A count of -1 opens billing at once and resets the counter; 0 shows the
                // snackbar; any other count, -2 included, shows nothing.
                if (numberTimesShown == -1) {
                    interactor.resetShownCount();
                    type = 1;
                } else {
                    type = numberTimesShown == 0 ? 2 : 3;
                }
                long nextCountShown;
                // The count is read again because the reset above may have changed it. If this
                // read fails, the first value plus one is used, so two failed reads give -2 + 1 =
                // -1.
                try {
                    nextCountShown = interactor.getShownCount() + 1;
                } catch (Exception e) {
                    nextCountShown = numberTimesShown + 1;
                }
                // The counter wraps at 5. A stored 3 gives 4, which is written under
                // show_subscribe_key; a stored 4 gives 5, which resets the counter instead of
                // being written.
                if(nextCountShown >= 5 ) {
                    interactor.resetShownCount();
                } else {
                    final SharedPrefs prefs = interactor.prefs;
                    final String key = prefs.context.getString(R.string.show_subscribe_key);
                    Intrinsics.checkNotNullExpressionValue(key, "`access$context`.getString(keyId)");
                    prefs.put(key, nextCountShown, false);
                }
            }
            // Subtracting one maps type 1 to case 0 and type 2 to case 1; type 3 falls to default.
            final int action = type - 1;
            final boolean subscribeShown;
            switch (action) {
                case 0:
                    subscribeContract.view.openBilling();
                    subscribeShown = true;
                    break;
                case 1:
                    subscribeContract.view.showBillingPrompt();
                    subscribeShown = true;
                    break;
                default:
                    subscribeShown = false;
            }
            // The ratings check runs only when neither billing nor the snackbar was triggered, so
            // both never appear in the same onCreate.
            if(!subscribeShown) {
                final Polynomial contract = ratingsContract;
                if(contract != null) {
                    boolean display = false;
                    final RatingsDialogPreferences ratingsInteractor = contract.interactor;
                    // Both operands are the same literal, so this block always runs.
                    if (Intrinsics.areEqual("google", "google")) {
                        final SharedPrefs prefs = ratingsInteractor.prefs;
                        // -1 marks that no first-shown time is stored, and it is passed as the
                        // default for the read below.
                        final Long noTime = -1L;
                        final String initialTimeKey = prefs.context.getString(R.string.initial_time_shown_ratings_dialog_key);
                        Intrinsics.checkNotNullExpressionValue(initialTimeKey, "`access$context`.getString(keyId)");
                        // resolve the stored preference type from the requested class
                        final KClass longClass = Reflection.getOrCreateKotlinClass(Long.class);
                        final Class<Boolean> booleanType = boolean.class;
                        Class timeType;
                        if (Intrinsics.areEqual(longClass, Reflection.getOrCreateKotlinClass(booleanType))) {
                            timeType = booleanType;
                        } else if (Intrinsics.areEqual(longClass, Reflection.getOrCreateKotlinClass(String.class))) {
                            timeType = String.class;
                        } else {
                            timeType = int.class;
                            if (!Intrinsics.areEqual(longClass, Reflection.getOrCreateKotlinClass(timeType))) {
                                timeType = float.class;
                                if (!Intrinsics.areEqual(longClass, Reflection.getOrCreateKotlinClass(timeType))) {
                                    timeType = long.class;
                                    if (!Intrinsics.areEqual(longClass, Reflection.getOrCreateKotlinClass(timeType))) {
                                        throw new ClassCastException();
                                    }
                                }
                            }
                        }
                        Object storedTime;
                        Number initialTime;
                        if (Intrinsics.areEqual(timeType, booleanType)) {
                            storedTime = prefs.getBoolean(initialTimeKey, (Boolean) (Object) noTime);
                            initialTime = (Long) storedTime;
                        } else if (Intrinsics.areEqual(timeType, String.class)) {
                            storedTime = prefs.getString(initialTimeKey, (String) (Object) noTime);
                            initialTime = (Long) storedTime;
                        } else if (Intrinsics.areEqual(timeType, int.class)) {
                            storedTime = IntPreferenceAccessor.read((Integer) (Object) noTime, prefs, initialTimeKey);
                            initialTime = (Long) storedTime;
                        } else if (Intrinsics.areEqual(timeType, long.class)) {
                            initialTime = LongPreferenceAccessor.read(noTime, prefs, initialTimeKey);
                        } else {
                            if (!Intrinsics.areEqual(timeType, float.class)) {
                                if (Intrinsics.areEqual(timeType, Set.class)) {
                                    // Set types need a separate getter and are rejected with a
                                    // plain Exception.
                                    throw new Exception("Use getSetPref for Set<String>");
                                }
                                throw new ClassCastException();
                            }
                            storedTime = FloatPreferenceAccessor.read((Float) (Object) noTime, prefs, initialTimeKey);
                            initialTime = (Long) storedTime;
                        }
                        // Example: with intervalMillis of 86400000 and a first time stored
                        // 90000000 ms ago, the difference exceeds the interval and the
                        // shown-dialog key is removed.
                        final long initialTimeMillis = initialTime.longValue();
                        // Both branches set display. The shown count is removed (the prompt starts over) only when a first
                        // time is stored and more than showDelay milliseconds have passed since
                        // it. The checks below can still turn display off.
                        if (initialTimeMillis != -1L && System.currentTimeMillis() - initialTimeMillis > ratingsInteractor.intervalMillis) {
                            final SharedPrefs shownPrefs = ratingsInteractor.prefs;
                            display = true;
                            shownPrefs.removeKey(R.string.shown_ratings_dialog_key, true);
                        } else {
                            display = true;
                        }
                        final SharedPrefs neverPrefs = ratingsInteractor.prefs;
                        // FALSE is the default, so a missing never-again key does not block the
                        // dialog.
                        final Boolean notNever = Boolean.FALSE;
                        final String neverKey = neverPrefs.context.getString(R.string.show_ratings_never_again_key);
                        Intrinsics.checkNotNullExpressionValue(neverKey, "`access$context`.getString(keyId)");
                        // The same type ladder as for the time, now resolving the Boolean class
                        // before reading the never-again flag.
                        final KClass booleanClass = Reflection.getOrCreateKotlinClass(Boolean.class);
                        Class neverType;
                        if (Intrinsics.areEqual(booleanClass, Reflection.getOrCreateKotlinClass(booleanType))) {
                            neverType = booleanType;
                        } else if (Intrinsics.areEqual(booleanClass, Reflection.getOrCreateKotlinClass(String.class))) {
                            neverType = String.class;
                        } else {
                            neverType = int.class;
                            if (!Intrinsics.areEqual(booleanClass, Reflection.getOrCreateKotlinClass(neverType))) {
                                neverType = float.class;
                                if (!Intrinsics.areEqual(booleanClass, Reflection.getOrCreateKotlinClass(neverType))) {
                                    neverType = long.class;
                                    if (!Intrinsics.areEqual(booleanClass, Reflection.getOrCreateKotlinClass(neverType))) {
                                        throw new ClassCastException();
                                    }
                                }
                            }
                        }
                        Boolean neverAgain;
                        if (Intrinsics.areEqual(neverType, booleanType)) {
                            neverAgain = neverPrefs.getBoolean(neverKey, false);
                        } else {
                            Object storedNever;
                            if (Intrinsics.areEqual(neverType, String.class)) {
                                storedNever = neverPrefs.getString(neverKey, (String) (Object) notNever);
                            } else if (Intrinsics.areEqual(neverType, int.class)) {
                                storedNever = IntPreferenceAccessor.read((Integer) (Object) notNever, neverPrefs, neverKey);
                            } else if (Intrinsics.areEqual(neverType, long.class)) {
                                storedNever = LongPreferenceAccessor.read((Long) (Object) notNever, neverPrefs, neverKey);
                            } else {
                                if (!Intrinsics.areEqual(neverType, float.class)) {
                                    if (Intrinsics.areEqual(neverType, Set.class)) {
                                        throw new Exception("Use getSetPref for Set<String>");
                                    }
                                    throw new ClassCastException();
                                }
                                storedNever = FloatPreferenceAccessor.read((Float) (Object) notNever, neverPrefs, neverKey);
                            }
                            neverAgain = (Boolean) storedNever;
                        }
                        // The dialog needs the never-again flag unset and fewer than 3 recorded
                        // showings; otherwise display is forced off.
                        if (!neverAgain && ratingsInteractor.getShownRatingsCount() < 3) {
                            final long shownCount = ratingsInteractor.getShowRatingsTime();
                            // Only counter values 10, 50 and multiples of 100 (0 included) show
                            // the dialog. For example, 49 hides it, while 50 shows it and records
                            // the showing.
                            if (shownCount == 10L || shownCount == 50L || ratingsInteractor.getShowRatingsTime() % 100 == 0L) {
                                ratingsInteractor.recordRatingsDialogShown();
                            } else {
                                display = false;
                            }
                        } else {
                            display = false;
                        }
                        // The value from getShowRatingsTime plus one is written on every pass
                        // through this block, whether or not the dialog shows, so the 10, 50 and
                        // 100 checks count launches that reach this point.
                        final SharedPrefs countPrefs = ratingsInteractor.prefs;
                        final Long nextCount = ratingsInteractor.getShowRatingsTime() + 1L;
                        final String countKey = countPrefs.context.getString(R.string.show_ratings_key);
                        Intrinsics.checkNotNullExpressionValue(countKey, "`access$context`.getString(keyId)");
                        countPrefs.put(countKey, nextCount, false);
                    }
                    // The dialog is shown through the ratings contract's callback cast to
                    // RefreshView; the cast fails if that callback does not implement RefreshView.
                    if(display) {
                        ((RefreshView) contract.callback).showRatingsDialog();
                    }
                } else {
                    // A null contract here raises UninitializedPropertyAccessException naming
                    // ratingsContract.
                    Intrinsics.throwUninitializedPropertyAccessException("ratingsContract");
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves onCreate as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Acts only when both the action and the area extra are present. The area goes to the
     * fragment's view model, not through onAreaChanged. Requires mainFragment to have been set in
     * onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && "io.society.activities.MainActivity_Open_with_view_ACTION".equals(intent.getAction()) && intent.hasExtra("io.society.activities.MainActivity_Open_with_view")) {
            MainFragment fragment = mainFragment;
            if(fragment != null) {
                // The intent is unchanged since the outer test, so this repeated test passes
                // whenever the outer one did.
                if ("io.society.activities.MainActivity_Open_with_view_ACTION".equals(intent.getAction()) && intent.hasExtra("io.society.activities.MainActivity_Open_with_view")) {
                    // hasExtra has already confirmed the extra exists, so -1 comes back only if it
                    // holds a value that is not an int.
                    int area = intent.getIntExtra("io.society.activities.MainActivity_Open_with_view", -1);
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, Strings.concat("onNewIntent: opening area - ", area));
                    }
                    // The area is handed on as given, with no range check and no call to
                    // onAreaChanged.
                    fragment.getMainContract().selectNavigationTab(area);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mainFragment");
                throw null;
            }
        } else if (Logger2.getLevel() > 0) {
            Logger2.log(null, "onNewIntent: intent null or does not contain OPEN_WITH_VIEW do nothing");
        }
    }

    @Override
    public void onStart() {
        // The try spans the whole start sequence, so a ValidationException from any step sends the
        // user to the splash screen.
        try {
            super.onStart();
            final Intent serviceIntent = new Intent(this, MiviViaListenerService.class);
            // This runs on every start. startForegroundService needs API 26 or later, and the
            // started service must then call startForeground within the system time limit.
            startForegroundService(serviceIntent);
            final BillingGate contract = mainActivityContract;
            if(contract != null) {
                final ConstraintLayout mainContent = findViewById(R.id.main);
                Intrinsics.checkNotNullExpressionValue(mainContent, "main");
                final SocietyToolbar toolbarContent = findViewById(R.id.mainToolbar);
                Intrinsics.checkNotNullExpressionValue(toolbarContent, "mainToolbar");
                final Long defaultValue = Defaults.ZERO;
                Intrinsics.checkNotNullExpressionValue(Boolean.FALSE, "SUB_OVERRIDE");
                // refresh runs on each start, after the service request.
                contract.view.refresh();
                // A MaterialTextView with this fixed id is removed from main if present; if it is
                // absent, nothing happens.
                final MaterialTextView textView = mainContent.findViewById(1234590182);
                if(textView != null) {
                    mainContent.removeView(textView);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivityContract");
                throw null;
            }
        } catch (ValidationException e) {
            final Context context = this;
            Intrinsics.checkNotNullParameter(context, "context");
            final Intent intent = new Intent(context, SplashActivity.class);
            // These flags clear the existing task so that back cannot return here, and finish also
            // ends this instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onContentCreated() {
        // There are no null checks: the layout must contain mainToolbar with a tvToolbarTitle
        // child, or a NullPointerException follows.
        final SocietyToolbar toolbar = findViewById(R.id.mainToolbar);
        final AppCompatTextView toolbarTexView = toolbar.findViewById(R.id.tvToolbarTitle);
        // Passing the current typeface keeps its family and only adds bold.
        toolbarTexView.setTypeface(toolbarTexView.getTypeface(), Typeface.BOLD);
        setSupportActionBar(findViewById(R.id.mainToolbar));
    }

    @Override
    public void openBilling() {
        final Context outContext = this;
        Intrinsics.checkNotNullParameter(outContext, "context");
        final Intent intent = new Intent(outContext, BillingActivity2.class);
        // This builds the same intent as the snackbar action in showBillingPrompt, so a change to
        // one should be matched in the other.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        outContext.startActivity(intent);
    }

    @Override
    public void showBillingPrompt() {
        // The lambda runs only when the snackbar action is tapped. It starts BillingActivity2 with
        // the same flags and extra as openBilling, then returns Unit as Function0 requires.
        final class BillingAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                final Context outContext = MainActivity.this;
                Intrinsics.checkNotNullParameter(outContext, "context");
                final Intent intent = new Intent(outContext, BillingActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
                outContext.startActivity(intent);
                return Unit.INSTANCE;
            }

            public BillingAction() {
                super(0);
            }
        }
        new ActionSnackbar(this, 0, 0, (Function0) new BillingAction(),6).show();
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown as is. The RuntimeException return
        // type is never produced; it only lets callers write throw sneakyThrow(...) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
