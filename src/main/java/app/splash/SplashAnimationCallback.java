package app.splash;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.splash.SplashActivity;

import s3.AnimationListener;
import s3.NotificationType;

import app.contracts.PermissionCheckTask;
import app.contracts.MiviViaContract;

import app.listener2.AppHelpersKt;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAnimationCallback implements AnimationListener {
    public final SplashActivity activity;

    public SplashAnimationCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onReady(NotificationType notificationType) {
        SplashActivity splashActivity = this.activity;
        int noId = SplashActivity.NO_ID;
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        MiviViaContract presenter = splashActivity.presenter;
        // The delay measured on imgLogo goes to PermissionCheckTask, so the check waits on the
        // logo's timing.
        long animationDelay = AppHelpersKt.getAnimationDelay((LottieAnimationView) splashActivity.findViewById(R.id.imgLogo));
        AppHelpersKt.launch(presenter.scope, null, 0, new PermissionCheckTask(presenter, animationDelay, null), 3, null);
    }
}
