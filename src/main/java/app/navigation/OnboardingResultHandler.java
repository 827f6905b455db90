/*
 * Reacts to the onboarding deep link check. Given a DeepLinkResult, it restarts the app at the
 * splash screen, schedules EmailRedirectCoroutine to show email verification, or deletes the stats
 * directory, and on every path returns Unit.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.onboarding.actions.StatsDirKt;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnBoardDeepLinkHandlingViewModel;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity;
import io.society.ui.splash.SplashActivity;

import kotlin.jvm.internal.Lambda;

import logging.Logger2;

public final class OnboardingResultHandler extends Lambda implements Function1 {
    public final OnboardingActivity activity;
    public final Intent intent;

    public OnboardingResultHandler(OnboardingActivity onboardingActivity, Intent intentToCheck) {
        super(1);
        this.activity = onboardingActivity;
        this.intent = intentToCheck;
    }


    @Override
    public Object invoke(Object object) {
        OnBoardDeepLinkHandlingViewModel.DeepLinkResult deepLinkResult = (OnBoardDeepLinkHandlingViewModel.DeepLinkResult) object;
        Intrinsics.checkNotNullParameter(deepLinkResult, "it");
        // Branches follow the enum's declaration order, so reordering its constants changes which
        // action runs; an ordinal above 2 does nothing.
        int ordinal = deepLinkResult.ordinal();
        if (ordinal == 0) {
            if(Logger2.treeCount() > 0) Logger2.debug(null, "Already has white account");
            Context context = this.activity;
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, SplashActivity.class);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_CLEAR_TASK
            intent.setFlags(335577088);
            context.startActivity(intent);
        } else if (ordinal == 1) {
            // launchWhenStarted holds the redirect until the activity is at least started, so
            // navigation does not run against a stopped activity. The instance built here serves
            // as a template, and create builds the running copy with its own continuation.
            LifecycleOwnerKt.getLifecycleScope(this.activity).launchWhenStarted(new EmailRedirectCoroutine(this.activity,this.intent, null));
        } else if (ordinal == 2) {
            StatsDirKt.deleteStatsDir(this.activity);
        }
        return Unit.INSTANCE;
    }
}
