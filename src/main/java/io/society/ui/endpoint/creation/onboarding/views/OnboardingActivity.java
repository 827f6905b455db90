/*
 * Hosts the onboarding screens. On creation and on each later intent, it asks a lazily created
 * deep link handling view model to check the onboarding state, passing a result handler built from
 * this activity and that intent. The view model comes from the activity's own store and default
 * factory, so onCreate and onNewIntent reach the same instance for as long as that store keeps it.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelLazy;

import app.navigation.OnboardingResultHandler;

import kotlin.Lazy;

import logging.Logger;

import io.society.R;
import io.society.ui.common.SocietyActivity;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnBoardDeepLinkHandlingViewModel;

import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the onboarding sequence and hands every incoming intent to the deep link handling view model.
 */
public final class OnboardingActivity extends SocietyActivity {

    /**
     * Lazy holder for the deep link handling view model; its first read happens in onCreate.
     */
    public final Lazy viewModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.getLevel() > 0) {
            Logger.logInfo(null, "new onboarding : onCreate");
        }
        final Intent intent = getIntent();
        // Fails fast if the activity has no intent, before a result handler is built from it.
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        ((OnBoardDeepLinkHandlingViewModel) viewModel.getValue()).checkOnboardingState(this, new OnboardingResultHandler(this, intent));
    }

    @Override
    public void onNewIntent(final Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);

        if (Logger.getLevel() > 0) {
            Logger.logInfo(null, "new onboarding : onNewIntent");
        }
        ((OnBoardDeepLinkHandlingViewModel) viewModel.getValue()).checkOnboardingState(this, new OnboardingResultHandler(this, intent));
    }

    @Override
    public void onContentCreated() {
        // Override and do nothing.
    }

    public OnboardingActivity() {
        super(R.layout.activity_onboarding);

        // ViewModelLazy only stores the class and the two providers here; the store and factory
        // are read when getValue first runs, after onCreate has started.
        this.viewModel = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(OnBoardDeepLinkHandlingViewModel.class),
            new OnboardingActivityStoreProvider(this),
            new OnboardingActivityFactoryProvider(this)
        );
    }
}
