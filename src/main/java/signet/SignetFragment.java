/*
 * Displays the user's stored signet QR image and wires its edit, share and view controls. onCreate
 * builds a ShowSignetContract and a ShareContractBase, each given this fragment. onViewCreated
 * asks the show contract to checkQr and attaches SignetClickListener instances. The SignetView
 * callbacks (showQrFile, onIdle, close, showError) render the file and toggle the progress
 * animation. onActivityResult runs checkQr again after a successful edit, and onDestroyView
 * cancels the show contract.
 */
package signet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.miviVia.android.sdk.utils.QrCodeGenerator;
import io.ws_research.gifimagelib.oldLib.GifImageView;

import app.contract.SignetView;
import app.contracts.ShowSignetContract;
import app.contracts2.ScopedContract;
import app.contracts2.ShareContractBase;
import app.events.CommandListener;
import app.media2.BaseMediaFragment;
import app.settings.SecureQRFile;
import app.tunnel.ImageViewExtensionsKt;
import app.ui.ContextUtils;
import app.util.Strings;
import app.util3.ViewExtensionsKt;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the user's signet with edit, share and full-view buttons. All view lookups go through getView(),
 * which may be null.
 */
public final class SignetFragment extends BaseMediaFragment implements SignetView, CommandListener {
    /**
     * Shared with SignetClickListener type 0 and checked in onActivityResult; changing one side alone stops the
     * reload after editing.
     */
    static final int QR_CREATE_REQUEST_CODE = 1337;

    /**
     * Both contracts are assigned in onCreate; before that, each read path throws
     * UninitializedPropertyAccessException.
     */
    public ShareContractBase shareContract;
    public ShowSignetContract showSignetContract;

    @Override
    public void onFirstShow() {
    }

    @Override
    public void showError(String str) {
        // The message is handed over as a Function0 that returns it when invoked.
        ContextUtils.showMessage(this, new SignetTextSupplier(str));
    }

    /**
     * Makes the pb_signet_view progress animation visible and ignores the string; onIdle calls
     * this with null.
     */
    @Override
    public void onError(String str) {
        View view = this.getView();
        LottieAnimationView lottieAnimationView = view != null ? (LottieAnimationView) view.findViewById(R.id.pb_signet_view) : null;
        if (lottieAnimationView != null) {
            ViewExtensionsKt.setVisible(lottieAnimationView);
        }
    }

    @Override
    public void onOpen() {
        View view = this.getView();
        LottieAnimationView lottieAnimationView = view != null ? (LottieAnimationView) view.findViewById(R.id.pb_signet_view) : null;
        if (lottieAnimationView != null) {
            ViewExtensionsKt.setGone(lottieAnimationView);
        }
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void renderSignetState(SecureQRFile secureQRFile) {
        // format indexes QrContentType.values(), so an index outside the enum throws
        // ArrayIndexOutOfBoundsException, and the ordinal equals that index.
        switch (QrCodeGenerator.QrContentType.values()[secureQRFile.format].ordinal()) {
            case 0:
            case 1:
                // Ordinals 0 and 1 stop any running animation on signet_view before a still image
                // is loaded. The cast result is used unchecked, so a null getView() throws
                // NullPointerException here.
                View view = this.getView();
                ((GifImageView) (view != null ? view.findViewById(R.id.signet_view) : null)).stopAnimation();
                View view2 = this.getView();
                // The same signet_view is looked up again as an ImageView; the not-null check
                // throws if the layout lacks it.
                ImageView imageView = (ImageView) (view2 != null ? view2.findViewById(R.id.signet_view) : null);
                Intrinsics.checkNotNullExpressionValue(imageView, "signet_view");
                ImageViewExtensionsKt.loadImage(imageView, secureQRFile.getImageBytes(), this);
                return;
            case 2:
                View view3 = this.getView();
                // Ordinal 2 loads the bytes as an animated GIF into the same view; any other
                // ordinal leaves the view unchanged.
                GifImageView gifImageView = (GifImageView) (view3 != null ? view3.findViewById(R.id.signet_view) : null);
                Intrinsics.checkNotNullExpressionValue(gifImageView, "signet_view");
                ImageViewExtensionsKt.loadGif(gifImageView, secureQRFile.getImageBytes(), true, this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The contract comes from onCreate, which runs before the view is created.
        ShowSignetContract showSignetContract2 = this.showSignetContract;
        if (showSignetContract2 != null) {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // The same key is passed in onActivityResult; keep the two in step.
            showSignetContract2.checkQr(context, "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY");
            View view2 = this.getView();
            ImageView imageView = (ImageView) (view2 != null ? view2.findViewById(R.id.btnEditSignet) : null);
            if (imageView != null) {
                imageView.getVisibility();
            }
            View view3 = this.getView();
            ((ImageView) (view3 != null ? view3.findViewById(R.id.btnEditSignet) : null)).setOnClickListener(new SignetClickListener(this, 0));
            View view4 = this.getView();
            ((ImageView) (view4 != null ? view4.findViewById(R.id.btnShareSignet) : null)).setOnClickListener(new SignetClickListener(this, 1));
            View view5 = this.getView();
            ((GifImageView) (view5 != null ? view5.findViewById(R.id.signet_view) : null)).setOnClickListener(new SignetClickListener(this, 2));
            return;
        }
        // Reached only if onCreate never assigned the contract.
        Intrinsics.throwUninitializedPropertyAccessException("showSignetContract");
        throw null;
    }

    public SignetFragment() {
        // The base fragment is given the fragment_signet layout to inflate.
        super(R.layout.fragment_signet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.showSignetContract = new ShowSignetContract(this, null, null, null, 14);
        this.shareContract = new ShareContractBase(this, null, 2);
    }

    @Override
    public void onDestroyView() {
        ShowSignetContract showSignetContract2 = this.showSignetContract;
        if (showSignetContract2 != null) {
            // Stops the contract's running work when the view goes, before the base class tears
            // the view down.
            ScopedContract.cancelWithMessage(showSignetContract2, null, 1, null);
            super.onDestroyView();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("showSignetContract");
        throw null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than RESULT_OK and request codes other than QR_CREATE_REQUEST_CODE
        // are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled customizer, which sets 0, only logs.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QR_CREATE_REQUEST_CODE) {
                ShowSignetContract showSignetContract2 = this.showSignetContract;
                if (showSignetContract2 != null) {
                    showSignetContract2.checkQr(requireContext(), "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("showSignetContract");
                    throw null;
                }
            } else if (Logger2.loggerCount() > 0) {
                String message = Strings.concat("onActivityResult: invalid requestCode -> ", requestCode);
                Logger2.log(null, message);
            }
        } else if (Logger2.loggerCount() > 0) {
            String message2 = Strings.concat("onActivityResult: invalid resultCode -> ", resultCode);
            Logger2.log(null, message2);
        }
    }

    /** SignetView's name for showing a QR file: the signet is rendered from it. */
    @Override
    public void showQrFile(SecureQRFile secureQRFile) {
        renderSignetState(secureQRFile);
    }

    /** Work has started: the progress animation shows (onOpen hides it again). */
    @Override
    public void onIdle() {
        onError(null);
    }

    /** The contract is done with the QR: the progress animation goes. */
    @Override
    public void close() {
        onOpen();
    }
}
