/*
 * Animates the fragment's flip-camera button when DoubleClickListener reports a double tap. The
 * lens itself is not changed here; that is done by CameraControlListener action 1.
 */
package camera;

import android.view.View;

import app.util.click.DoubleClickListener;

import io.society.R;
import io.society.research.societycamera.imageCapture.fragments.SocietyCameraFragment;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ContextUtils;

public final class FlipCameraClickListener extends DoubleClickListener {
    public final SocietyCameraFragment fragment;

    public FlipCameraClickListener(SocietyCameraFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onDoubleClick(View view) {
        View findViewById;
        View fragmentView = fragment.getView();
        // Without a fragment view, findViewById stays null and that null reaches the check below.
        if (fragmentView == null) {
            findViewById = null;

        } else {
            findViewById = fragmentView.findViewById(R.id.btnFlipCamera);
        }

        // The check throws when either the fragment view or the button is absent, so animateView
        // only ever gets a real view.
        Intrinsics.checkNotNullExpressionValue(findViewById, "btnFlipCamera");

        ContextUtils.animateView(findViewById, 0L, 1);
    }
}
