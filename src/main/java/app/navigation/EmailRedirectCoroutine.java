/*
 * Coroutine body that moves onboarding to the email verification screen, run from
 * OnboardingResultHandler once the activity is started. It finds the activity's navigation
 * controller, drops any existing verify-email entry and navigates again with the intent's data as
 * the deep link argument. Any exception on that path wipes the stats directory and restarts the
 * app from the splash activity as a fresh task.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.NavController;

import app.onboarding.actions.StatsDirKt;
import app.ui.AppUtils;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity;
import io.society.ui.splash.SplashActivity;

import logging.Logger2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity$checkIntent$1$2", f = "OnboardingActivity.kt", l = {}, m = "invokeSuspend")
public final class EmailRedirectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnboardingActivity activity;
    public final Intent intent;

    public EmailRedirectCoroutine(OnboardingActivity onboardingActivity, Intent intentToCheck, Continuation<? super EmailRedirectCoroutine> continuation) {
        super(2, (Continuation<Object>)continuation);
        this.activity = onboardingActivity;
        this.intent = intentToCheck;
    }



    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // create ignores its first argument; the body needs only the activity and intent captured
        // at construction.
        return (Continuation<Unit>) (Continuation) new EmailRedirectCoroutine(this.activity, this.intent, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        EmailRedirectCoroutine coroutine = new EmailRedirectCoroutine(this.activity, this.intent, continuation);
        Unit unit = Unit.INSTANCE;
        // invoke runs the body at once on a fresh instance and reports Unit, without suspending.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object val) {
        AppUtils.throwIfFailure(val);
        try {
            if(Logger2.treeCount() > 0) Logger2.debug(null, "Onboarding in progress starting email verification screen.");
            // findNavController throws when the activity has no controller for this host id, which
            // sends control to the catch block.
            NavController navController = androidx.navigation.Navigation.findNavController(this.activity, R.id.nav_host_fragment);
            // Popping inclusively removes the verify-email entry if it is already on the stack, so
            // the navigate below leaves one copy of it rather than two; if it is absent, nothing
            // is popped.
            navController.popBackStack(R.id.onboardingVerifyEmailFragment, true);
            Bundle bundle = new Bundle();
            // Without intent data (the app started again while onboarding) there is no deep link.
            bundle.putString("deeplink", this.intent.getData() == null ? null : this.intent.getData().toString());
            navController.navigate(R.id.globalVerifyEmailAction, bundle, null, null);
        } catch (Exception exception) {
            // Wipe the onboarding state and restart from the splash screen.
            if(Logger2.treeCount() > 0) Logger2.debug(null, "Error happened deleting state dir and reopening splash");
            StatsDirKt.deleteStatsDir(this.activity);
            Context context = this.activity;
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, SplashActivity.class);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_CLEAR_TASK
            intent.setFlags(335577088);
            context.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
