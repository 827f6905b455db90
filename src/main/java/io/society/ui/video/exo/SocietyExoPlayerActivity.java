/*
 * Hosts SocietyExoPlayerFragment, passing it three string extras read from the launching intent.
 * Missing extras become empty strings, and a blank one raises a cancellable error dialog that
 * finishes the activity. The up control on the binding's lottie view goes to the navigator. The
 * fragment is placed into the frame container through a committed transaction, with its arguments
 * built by SocietyExoPlayerFragmentArgs.
 */
package io.society.ui.video.exo;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import base.BindingActivity;

import kotlin.Unit;

import app.databinding.SocietyUpLottieBinding;

import app.ui.dialog3.StarAlertDialog;

import app.listener2.Task;

import io.society.R;

import app.video.player.SocietyExoPlayerFragmentArgs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.util3.ViewExtensionsKt;

import kotlin.text.StringsKt;

public final class SocietyExoPlayerActivity extends BindingActivity<SocietyUpLottieBinding> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding is read further down for the lottie view and the frame container, so this call
        // comes first.
        setupBinding();

        String VIDEO = getIntent().getStringExtra(
                "io.society.ui.SocietyExoPlayerActivity_VIDEO");
        // Mapping null to an empty string lets the blank check below treat a missing extra like an
        // empty one, and keeps null out of the fragment arguments.
        if (VIDEO == null) VIDEO = "";

        String VIDEO_CONV = getIntent().getStringExtra(
                "io.society.ui.SocietyExoPlayerActivity_VIDEO_CONV");
        if (VIDEO_CONV == null) VIDEO_CONV = "";

        String RC_CONV = getIntent().getStringExtra(
                "io.society.ui.SocietyExoPlayerActivity_RC_CONV");
        if (RC_CONV == null) RC_CONV = "";

        // When StringsKt.isBlank holds for any extra, an error dialog is shown. Execution still continues, so
        // the fragment below is added with the same values.
        if (StringsKt.isBlank(VIDEO) || StringsKt.isBlank(VIDEO_CONV)
                || StringsKt.isBlank(RC_CONV)) {
            StarAlertDialog starAlertDialog = new StarAlertDialog(this);
            starAlertDialog.setMessageRes(R.string.unable_to_open_media);

            // Closes the activity when the dialog button is pressed.
            final class FinishActivityAction extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    SocietyExoPlayerActivity.this.finish();
                    return Unit.INSTANCE;
                }

                public FinishActivityAction() {
                    super(0);
                }
            }

            starAlertDialog.setCancelButton(null, null, new FinishActivityAction());
            // The cancel button holds the finish action but is hidden here, which leaves
            // cancelling, set up just below, as the dialog's visible exit.
            ViewExtensionsKt.setGone(starAlertDialog.getCancelButton());
            // Back presses and outside taps cancel it, and cancelling finishes the activity.
            starAlertDialog.getDialog().setCancelable(true);
            starAlertDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SocietyExoPlayerActivity.this.finish();
                }
            });
            starAlertDialog.getDialog().show();
        }

        //noinspection ConstantConditions
        binding.lottieView.setOnUpClickedListener(new Task() {
            @Override
            public void run() {
                navigator.navigateUp();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //noinspection ConstantConditions
        int id = binding.frameContainer.getId();
        SocietyExoPlayerFragment fragment = new SocietyExoPlayerFragment();
        SocietyExoPlayerFragmentArgs args = new SocietyExoPlayerFragmentArgs(VIDEO, VIDEO_CONV,
                RC_CONV);
        fragment.setArguments(args.toBundle());
        // replace, unlike add, removes any fragment already in the container, such as one restored
        // after recreation, so only the newly created player fragment is left there.
        transaction.replace(id, fragment, null);
        transaction.commit();
    }

    public SocietyExoPlayerActivity() {
        super(R.layout.activity_society_exo_player);
    }
}
