/*
 * Coroutine body that routes the intent the activity received while onboarding is in progress. A
 * VIEW intent either opens the email verification screen with its link as the "deeplink" argument
 * or goes to the main view model. Any other action deletes the stats directory and restarts, and
 * if any step throws, the same delete-and-restart recovery runs. create and invoke copy the
 * captured intent, flag and activity into a fresh instance and then run invokeSuspend, which
 * completes without suspending.
 */
package io.society.ui.common.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;

import androidx.navigation.Navigation;

import app.onboarding.actions.StatsDirKt;

import app.format.FormatUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import io.society.R;

import kotlin.jvm.functions.Function2;

import logging.Logger2;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
        c = "io.society.ui.common.views.SingleActivity$checkIntent$2$1",
        f = "SingleActivity.kt",
        l = {},
        m = "invokeSuspend"
)
public final class CheckIntentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Intent intent;
    public final boolean isVerifyEmail;
    public final SingleActivity activity;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) (new CheckIntentCoroutine(this.intent, this.isVerifyEmail, this.activity, (Continuation) completion));
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CheckIntentCoroutine) (Continuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Rethrows a failed result passed in on resume before any work is done.
        ResultKt.throwOnFailure(o);

        try {
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "Onboarding in progress starting email verification screen.");
            }

            NavController navController;
            // areEqual also handles a null action, which takes the restart branch.
            if (Intrinsics.areEqual(this.intent.getAction(), "android.intent.action.VIEW")) {
                if (this.isVerifyEmail) {
                    navController = Navigation.findNavController(this.activity, ((FragmentContainerView) this.activity.findViewById(R.id.navHostFragment)).getId());
                    // Popping the verify email destination inclusively first means the global
                    // action does not stack a second copy on top of an existing one.
                    navController.popBackStack(R.id.onboardingVerifyEmailFragment, true);
                    Bundle args = new Bundle();
                    // String.valueOf turns a null data URI into the text "null" instead of
                    // failing.
                    args.putString("deeplink", String.valueOf(this.intent.getData()));
                    navController.navigate(R.id.globalVerifyEmailAction, args, null, null);
                } else {
                    this.activity.getMainViewModel().handleIntent(this.intent);
                }
            } else {
                Intent intent = this.intent;
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(null, "Launched with intent action " + intent.getAction()
                            + " while onboarding in progress. Deleting stats directory and starting from scratch.");
                }

                // The stats directory is deleted before the restart, so onboarding begins from
                // scratch as the log says.
                StatsDirKt.deleteStatsDir(this.activity);
                this.activity.getMainViewModel().restart();
            }
        } catch (Exception refError) {
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, FormatUtils.concat("Error happened deleting state dir and reopening splash : ", refError.getMessage()));
            }

            StatsDirKt.deleteStatsDir(this.activity);
            this.activity.getMainViewModel().restart();
        }

        return Unit.INSTANCE;
    }

    public CheckIntentCoroutine(Intent intent, boolean isVerifyEmail, SingleActivity activity, Continuation<? super CheckIntentCoroutine> completion) {
        super(2, (Continuation) completion);
        this.intent = intent;
        this.isVerifyEmail = isVerifyEmail;
        this.activity = activity;
    }
}
