/*
 * When the splash logo animation's composition has loaded, starts a permission check on the
 * presenter's coroutine scope, delayed by a value derived from the logo view. The task is built
 * from the activity's presenter and that delay, then launched at once with the default start mode
 * and no extra context.
 */
package app.splash;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.splash.SplashActivity;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.contracts.PermissionCheckTask;
import app.contracts.MiviViaContract;

import app.listener2.AppHelpersKt;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAnimationCallback implements LottieOnCompositionLoadedListener {
    public final SplashActivity activity;

    public SplashAnimationCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onCompositionLoaded(LottieComposition composition) {
        SplashActivity splashActivity = this.activity;
        int noId = SplashActivity.ZERO;
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        MiviViaContract presenter = splashActivity.presenter;
        // imgLogo is cast to LottieAnimationView, so the layout must hold that view type under
        // this id or the cast throws.
        long animationDelay = AppHelpersKt.getAnimationDelay((LottieAnimationView) splashActivity.findViewById(R.id.imgLogo));
        PermissionCheckTask task = new PermissionCheckTask(presenter, animationDelay);
        // launch returns immediately while checkPermissions runs inside presenter.scope, so
        // cancelling that scope also cancels the check.
        BuildersKt.launch(presenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> task.checkPermissions((Continuation) continuation));
    }
}
