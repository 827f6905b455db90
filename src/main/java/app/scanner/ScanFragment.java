/*
 * Shows a QR scanner and turns what it reads into contact lookups. On view creation it asks for
 * the camera permission through Dexter, and the answer goes to a ChatPermissionListener built on
 * the ScanContract. setupScanner configures and starts the ZXingScannerView with this fragment as
 * result handler, so each decode arrives in handleResult. That method passes signets to the
 * contract, sends UUID text to the lookup interactor and reports other content as a failed lookup.
 * onFirstShow and onLeave pair adding and removing the contract as lookup listener.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import kotlin.text.CharsKt;
import app.contract.FilterView;
import app.contract.ScannerView;
import app.contracts.ChatPermissionListener;
import app.endpoint.Signet;
import app.format.FormatUtils;
import app.intent.VibrationHelper;
import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.media2.BaseMediaFragment;
import app.text.JsonObject;
import app.text.ReaderException;
import app.ui.AndroidUtils;
import app.ui.ContextUtils;
import ui.signet.SignetDialogs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;

import io.society.R;
import io.society.contracts.ScanContract;
import io.society.ui.connections.AddConnectionActivity;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class ScanFragment extends BaseMediaFragment implements ScannerView, FilterView {

    /**
     * Created in the constructor and shared by every callback below.
     */
    public ScanContract contract;

    @Override
    public void handleResult(Result result) {
        Intrinsics.checkNotNullParameter(result, "it");
        ScanContract scanContract = contract;
        View view = getView();
        // The vibration context comes from contentView, so a missing view or contentView makes
        // these checks throw before any handling.
        View findViewById = view == null ? null : view.findViewById(R.id.contentView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "contentView");
        Objects.requireNonNull(scanContract);
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(findViewById, "view");
        Context context = findViewById.getContext();
        String str = result.getText();
        if (Logger2.getLevel() > 0) {
            Logger2.log((Throwable) null, FormatUtils.format("handleBarcodeResult: Scanned Content = ", str));
        }
        BarcodeFormat barcodeFormat = result.getBarcodeFormat();
        if (barcodeFormat == BarcodeFormat.QR_CODE) {
            try {
                if (Logger2.getLevel() > 0) {
                    Logger2.log((Throwable) null, "handleBarcodeResult: Found a QR Code");
                }
                Intrinsics.checkNotNullExpressionValue(str, "contents");
                Intrinsics.checkNotNullParameter(str, "possibleSignet");
                Signet signet = null;
                // A ReaderException leaves signet null, so content that doesn't parse falls
                // through to the UUID attempt below.
                try {
                    signet = Signet.parse(new JsonObject(str));
                } catch (ReaderException unused) {
                }
                if (signet != null) {
                    byte[] bArr = signet.publicKey;
                    Intrinsics.checkNotNullExpressionValue(bArr, "signet.publicKey");
                    // A parsed signet with an empty public key counts as a failed lookup; since
                    // signet isn't null, the UUID attempt is skipped too.
                    if (!(bArr.length == 0)) {
                        VibrationHelper vibrationHelper = VibrationHelper.INSTANCE;
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        vibrationHelper.vibrate(context, VibrationHelper.SHORT_PATTERN);
                        if (Logger2.getLevel() > 0) {
                            Logger2.log((Throwable) null, "handleBarcodeResult: QR Code contains a signet.");
                        }
                        // Vibrates, then passes the one signet to the contract as a one-element
                        // list.
                        scanContract.handleFoundContacts(AppHelpersKt.singletonListOf(signet));
                    } else {
                        scanContract.onLookupFailed();
                    }
                }
                // Content that is not a signet may still be an endpoint id to look up.
                if (signet == null) {
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    try {
                        // Used only as a check: text that isn't a UUID throws
                        // IllegalArgumentException and ends in onLookupFailed. Valid text is sent
                        // as a single-id lookup under a fixed tag, and nothing is returned here.
                        UUID.fromString(str);
                        VibrationHelper.INSTANCE.vibrate(context, VibrationHelper.SHORT_PATTERN);
                        scanContract.lookupInteractor.sendLookupRequest("io.society.miviVia.android.core.contracts.ScanContract_END_POINT_LOOKUP_TAG", AppHelpersKt.singletonListOf(str));
                    } catch (IllegalArgumentException unused2) {
                        scanContract.onLookupFailed();
                    }
                }
            } catch (Exception unused3) {
                scanContract.onLookupFailed();
            }
        } else {
            // The fallback text is logged only when the result carries no format; every non-QR
            // result then goes to the add-connection screen.
            String str4 = "Invalid format and you should feel bad.";
            BarcodeFormat barcodeFormat2 = result.getBarcodeFormat();
            if (barcodeFormat2 != null) {
                str4 = barcodeFormat2.name();
            }
            if (Logger2.getLevel() > 0) {
                Logger2.log((Throwable) null, FormatUtils.format("handleBarcodeResult: Barcode Format = ", str4));
            }
            ScannerView fragment = scanContract.fragment;
            // Skipped when the contract holds no fragment.
            if (fragment != null) {
                fragment.openAddConnection();
            }
        }
    }

    @Override
    public void onFirstShow() {
        ScanContract scanContract = contract;
        // Paired with removeLookupServiceListener in onLeave.
        scanContract.lookupInteractor.addLookupServiceListener(scanContract);
    }

    @Override
    public void onLeave() {
        ScanContract scanContract = contract;
        ScannerView fragment = scanContract.fragment;
        if (fragment != null) {
            // The camera stops before the contract stops listening for lookup results.
            fragment.stopCamera();
        }
        scanContract.lookupInteractor.removeLookupServiceListener(scanContract);
    }

    @Override
    public void setupScanner() {
        // Each step looks the scanner view up again. If the view is gone, the call on null throws
        // NullPointerException, which is swallowed, so setup silently stops at that step.
        try {
            View view = getView();
            View findViewById = view == null ? null : view.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById).setFormats(AppHelpersKt.singletonListOf(BarcodeFormat.QR_CODE));
            View view2 = getView();
            View findViewById2 = view2 == null ? null : view2.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById2).setResultHandler(this);
            View view3 = getView();
            View findViewById3 = view3 == null ? null : view3.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById3).setAutoFocus(true);
            View view4 = getView();
            View findViewById4 = view4 == null ? null : view4.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById4).setSquareViewFinder(true);
            View view5 = getView();
            View findViewById5 = view5 == null ? null : view5.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById5).setAspectTolerance(0.3f);
            View view6 = getView();
            View findViewById6 = view6 == null ? null : view6.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById6).startCamera();
        } catch (NullPointerException unused) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ScanContract scanContract = contract;
        Context requireContext = requireContext();
        Objects.requireNonNull(scanContract);
        Intrinsics.checkNotNullParameter(requireContext, "context");
        // Checks the camera permission every time the view is created; ChatPermissionListener
        // around the contract handles the outcome, not this method.
        Dexter.withContext(requireContext).withPermission("android.permission.CAMERA").withListener(new ChatPermissionListener(scanContract)).check();
    }

    public ScanFragment() {
        super(R.layout.fragment_scan_signet);
        // The contract receives this fragment for both of its constructor arguments.
        this.contract = new ScanContract(this, this);
    }

    @Override
    public void vibrate(VibrationHelper.VibrationPattern vibrationPattern) {
        Intrinsics.checkNotNullParameter(vibrationPattern, "pattern");
        VibrationHelper vibrationHelper = VibrationHelper.INSTANCE;
        // requireContext throws if the fragment is detached, unlike the null checks used
        // elsewhere.
        Context requireContext = requireContext();
        vibrationHelper.vibrate(requireContext, vibrationPattern);
    }

    @Override
    public void stopCamera() {
        try {
            View view = getView();
            View findViewById = view == null ? null : view.findViewById(R.id.scanner_view);
            ((ZXingScannerView) findViewById).stopCamera();
        } catch (NullPointerException unused) {
        }
    }

    @Override
    public void showRelationshipRequest(List<Signet> list) {
        Context context = getContext();
        // Without a context, no dialog is shown and nothing else happens.
        if (context != null) {
            new SignetDialogs(context).showRequestRelationshipDialog(list, new SignetDialogs.DialogListener() {
                // Set by onConfirm and onNegative so that a later onDismiss doesn't open the
                // add-connection screen a second time; a plain dismissal still opens it.
                public boolean handled;

                @Override
                public void onConfirm() {
                    this.handled = true;
                    ScanFragment.this.openAddConnection();
                }

                @Override
                public void onDismiss() {
                    Intrinsics.checkNotNullParameter(this, "this");
                    if (!this.handled) {
                        ScanFragment.this.openAddConnection();
                    }
                }

                @Override
                public void onNegative() {
                    final class RelationshipRequestMessage extends Lambda implements Function0 {
                        public final ScanFragment fragment;

                        @Override
                        public Object invoke() {
                            // Resolves the string when invoked, from the fragment captured at
                            // construction.
                            return fragment.getString(R.string.sending_relationship_request);
                        }

                        public RelationshipRequestMessage(ScanFragment scanFragment) {
                            super(0);
                            this.fragment = scanFragment;
                        }
                    }

                    // Shows a sending message, then finishes the activity instead of opening
                    // add-connection.
                    this.handled = true;
                    ScanFragment scanFragment = ScanFragment.this;
                    ContextUtils.showMessage(scanFragment, new RelationshipRequestMessage(scanFragment));
                    ScanFragment.this.finishActivity();
                }
            });
        }
    }

    @Override
    public void showPermissionRationale() {
        String string = getString(R.string.permission_is_needed, getString(R.string.camera));
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.permi…tString(R.string.camera))");
        // Capitalize the first letter of the message.
        if (string.length() > 0) {
            StringBuilder sb = new StringBuilder();
            char charAt = string.charAt(0);
            String first;
            if (Character.isLowerCase(charAt)) {
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                first = CharsKt.uppercase(charAt, locale);
            } else {
                first = String.valueOf(charAt);
            }
            sb.append(first);
            String substring = string.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            sb.append(substring);
            string = sb.toString();
        }
        View view = getView();
        View findViewById = view == null ? null : view.findViewById(R.id.scanner_view);
        // Throws if the scanner view is missing; the snackbar is anchored to it.
        Intrinsics.checkNotNullExpressionValue(findViewById, "scanner_view");
        AndroidUtils.showSettingsSnackbar(string, findViewById).show();
    }

    @Override
    public void showMessage(int i) {
        final class MessageSupplier extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                // Reads the resource id captured from showMessage each time the supplier is
                // invoked.
                return ScanFragment.this.getString(i);
            }

            public MessageSupplier() {
                super(0);
            }
        }

        ContextUtils.showMessage(this, new MessageSupplier());
    }

    @Override
    public void openAddConnection() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Opens the add-connection screen and finishes this activity. With no activity
                // nothing happens, and a NullPointerException or IllegalStateException from either
                // call is swallowed.
                activity.startActivity(new Intent(activity, AddConnectionActivity.class));
                activity.finish();
            }
        } catch (NullPointerException | IllegalStateException unused) {
        }
    }

    @Override
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showInvalidSignet() {
        try {
            Context context = getContext();
            if (context != null) {
                // Confirm finishes the activity, negative opens add-connection, and a plain
                // dismissal does nothing.
                new SignetDialogs(context).showInvalidSignetDialog(new SignetDialogs.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intrinsics.checkNotNullParameter(this, "this");
                        ScanFragment.this.finishActivity();
                    }

                    @Override
                    public void onDismiss() {
                        Intrinsics.checkNotNullParameter(this, "this");
                    }

                    @Override
                    public void onNegative() {
                        Intrinsics.checkNotNullParameter(this, "this");
                        ScanFragment.this.openAddConnection();
                    }
                });
            }
        } catch (WindowManager.BadTokenException unused) {
            // If the dialog window can't be shown, the activity is finished instead.
            finishActivity();
        }
    }

    // ScannerView's and FilterView's own names for the steps above.

    @Override
    public void startScanning() {
        setupScanner();
    }

    @Override
    public void stopScanning() {
        stopCamera();
    }

    /** Asks for the camera again; the answer reaches the contract as on the first view. */
    @Override
    public void requestCameraPermission() {
        Dexter.withContext(requireContext()).withPermission("android.permission.CAMERA").withListener(new ChatPermissionListener(contract)).check();
    }

    @Override
    public void showInvalidCode() {
        showInvalidSignet();
    }

    @Override
    public void showSignets(List<Signet> signets) {
        showRelationshipRequest(signets);
    }

    /** The found signets are shown only in the request dialog, which closes itself. */
    @Override
    public void clearSignets() {
    }
}
