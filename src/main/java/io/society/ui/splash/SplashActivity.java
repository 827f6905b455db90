/*
 * Runs the splash screen that decides the app's first destination. onCreate checks the backend
 * string against two markers, reads the user-integrity preference and clears endpoint data when it
 * is false. It opens the zeroization screen when that receiver's running flag is set, and
 * otherwise shows the version. onStart attaches an animation callback to the logo. proceed sends
 * the user to onboarding when no vault exists; otherwise it validates the interactor and calls the
 * presenter's contract host. The activity implements the SwitchView callbacks: goToMainActivity,
 * onValidationFailed, showVersion and onReady.
 */
package io.society.ui.splash;

import app.interactors2.EmptyInteractorTwo;
import app.interactors2.MiviViaInteractor2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.ui.ContextUtils;

import io.society.R;
import io.society.ui.MainActivity;
import io.society.ui.common.SocietyActivity;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity;
import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity;

import java.util.Objects;
import java.util.Set;

import app.contract.SwitchView;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;

import data.EndpointData;

import app.intent.SharedPrefs;

import app.contracts.MiviViaContract;

import app.wire.OSAdapter;
import app.wire.ValidationException;

import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;

import app.splash.BadUrlProvider;
import app.splash.SplashAnimationCallback;

import app.contracts2.ScopedContract;

import events.LogMessage;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends SocietyActivity implements SwitchView {
    public static final int ZERO = 0;
    /**
     * Constructed with this activity. proceed and onDestroy reach the interactor and the message
     * channel through it.
     */
    public MiviViaContract presenter = new MiviViaContract(this);

    @Override
    public void proceed() {
        // Without a vault, the integrity flag is stored as false before onboarding starts. If the
        // flag is still false on a later launch, onCreate clears the endpoint data.
        if (!this.presenter.view.miviVia.hasVault()) {
            getPrefUtils().putValue("io.Society.SettingsActivity.USER_INTEGRITY", Boolean.FALSE, true);
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
        } else {
            MiviViaContract miviViaContract = this.presenter;
            EmptyInteractorTwo interactor = miviViaContract.view;
            Objects.requireNonNull(interactor);
            boolean valid = true;
            // A ValidationException only turns the outcome into onValidationFailed. Any other
            // exception propagates.
            try {
                interactor.validate();
            } catch (ValidationException e) {
                valid = false;
            }
            if (valid) {
                miviViaContract.getContractHost().goToMainActivity(miviViaContract.view.hasEndpoints());
            } else {
                miviViaContract.getContractHost().onValidationFailed();
            }
        }
        // Runs on every path, so the splash never remains in the back stack behind the screen it
        // started.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean userIntegrity;
        super.onCreate(savedInstanceState);
        // Each check compares string constants. A match either starts the BAD_URL intent or shows
        // the BadUrlProvider screen, and then finishes the activity.
        if (Intrinsics.areEqual("release", "releaseTest")) {
            if (StringsKt.contains("backend.example", "core", false)) {
                Intent intent = new Intent("BAD_URL");
                intent.addFlags(335577088);
                startActivity(intent);
                finish();
            }
        } else if (StringsKt.contains(
                "backend.example", "development", false)) {
            ContextUtils.show(this, BadUrlProvider.INSTANCE);
            finish();
        }
        Boolean bool = Boolean.TRUE;
        SharedPrefs prefUtils = getPrefUtils();
        // Chooses a preference reader from the Kotlin class of the default value. Boolean.class
        // and boolean.class map to the same Kotlin Boolean class, so prefType becomes
        // boolean.class and the getBoolean branch is taken.
        KClass kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
        Class<Boolean> booleanType = boolean.class;
        Class prefType;
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(booleanType))) {
            prefType = booleanType;
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(String.class))) {
            prefType = String.class;
        } else {
            prefType = int.class;
            if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
                prefType = float.class;
                if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
                    prefType = long.class;
                    if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
                        throw new ClassCastException();
                    }
                }
            }
        }
        boolean isZeroizing = false;
        if (Intrinsics.areEqual(prefType, booleanType)) {
            // Defaults to true, so a missing key counts as integrity intact and leaves the data
            // untouched.
            userIntegrity = prefUtils.getBoolean("io.Society.SettingsActivity.USER_INTEGRITY", ((Boolean) bool).booleanValue());
        } else {
            Object obj;
            if (Intrinsics.areEqual(prefType, String.class)) {
                obj = prefUtils.getString(
                        "io.Society.SettingsActivity.USER_INTEGRITY", (String) (Object) bool);
            } else if (Intrinsics.areEqual(prefType, int.class)) {
                obj = IntPreferenceAccessor.read(
                        (Integer) (Object) bool,
                        prefUtils,
                        "io.Society.SettingsActivity.USER_INTEGRITY");
            } else if (Intrinsics.areEqual(prefType, long.class)) {
                obj = LongPreferenceAccessor.read(
                        (Long) (Object) bool,
                        prefUtils,
                        "io.Society.SettingsActivity.USER_INTEGRITY");
            } else {
                if (!Intrinsics.areEqual(prefType, float.class)) {
                    if (Intrinsics.areEqual(prefType, Set.class)) {
                        throw sneakyThrow(new Exception("Use getSetPref for Set<String>"));
                    }
                    throw new ClassCastException();
                }
                obj = FloatPreferenceAccessor.read(
                        (Float) (Object) bool,
                        prefUtils,
                        "io.Society.SettingsActivity.USER_INTEGRITY");
            }
            userIntegrity = (Boolean) obj;
        }
        // A false flag, which proceed writes before onboarding, wipes the endpoint data in the
        // SDK's data directory before anything else runs.
        if (!userIntegrity) {
            Objects.requireNonNull(this.presenter.view.miviVia);
            EndpointData.clear(OSAdapter.getDataDirectory());
        }
        SharedPreferences sharedPreferences =
                getSharedPreferences("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_NAME_PREFS", MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(Zer\u2026ME, Context.MODE_PRIVATE)");
        // The receiver's running flag defaults to false when it was never written, so only an
        // explicitly set flag diverts to zeroization.
        if (sharedPreferences.getBoolean(
                "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_IS_RUNNING", false)) {
            isZeroizing = true;
        }
        if (isZeroizing) {
            Intent intent2 = new Intent(this, ZeroizationActivity.class);
            intent2.setFlags(872415232);
            startActivity(intent2);
            // Closes every activity in this task so that only the zeroization screen remains. The
            // return skips showVersion.
            finishAffinity();
            finishAffinity();
            return;
        }
        this.presenter.getContractHost().showVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScopedContract scopedContract = this.presenter;
        Objects.requireNonNull(scopedContract);
        // Writes the log line only when Logger2 reports at least one logger. The LogMessage is
        // posted to the presenter's message channel in every case.
        if (Logger2.count() > 0) {
            Logger2.log(null, "User Left Splash Screen");
        }
        scopedContract.messages.post(LogMessage.create("User Left", null));
    }

    @Override
    public void onStart() {
        super.onStart();
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.imgLogo);
        SplashAnimationCallback animationCallback = new SplashAnimationCallback(this);
        // Attaches the callback to the logo's composition-loaded event. onStart itself never calls
        // proceed.
        lottieAnimationView.addLottieOnCompositionLoadedListener(animationCallback);
    }

    @Override
    public void goToMainActivity(boolean hasEndpoints) {
        // Passes 2 as the view extra when endpoints exist and 100 otherwise. MainActivity receives
        // the value under the Open_with_view key.
        int i = hasEndpoints ? 2 : 100;
        Intrinsics.checkNotNullParameter(this, "activity");
        if (Logger2.count() > 0) {
            Logger2.log(null, "goToMainActivity: using a whole new activity");
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("io.society.activities.MainActivity_Open_with_view_ACTION");
        intent.putExtra("io.society.activities.MainActivity_Open_with_view", i);
        // CLEAR_TOP reuses a MainActivity already in the stack and removes the activities above it
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    public void showVersion() {
        ((TextView) findViewById(R.id.tvSplashVersionCode))
                .setText(getString(R.string.splashVersionText, "3.0.11-google-release-3.0.11"));
    }

    /**
     * A vault but no logged-in user: the start flow (SingleActivity) opens the login screen.
     */
    @Override
    public void onValidationFailed() {
        startActivity(new Intent(this, SingleActivity.class));
    }

    @Override
    public void onReady() {}

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
        // compiler treats the call as a throw.
        throw (T) thrown;
    }
}
