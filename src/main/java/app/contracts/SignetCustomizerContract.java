package app.contracts;

import app.contract.SignetCustomizerView;
import app.contracts2.BillingGate;
import app.interactors2.EmptyInteractorOne;
import app.interactors2.SecureQrFileInteractor;
import app.media.ImagePicker2;
import android.content.Context;
import android.content.Intent;
import app.media2.BaseMediaFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Contract for the signet customizer. Bits in the constructor mask choose the default instances.
 */
public final class SignetCustomizerContract
extends BillingGate<EmptyInteractorOne> {

    public final SignetCustomizerView navigator;
    public final SecureQrFileInteractor fileInteractor;
    public final ImagePicker2 imageGetter;

    // Bits 2, 4 and 8 of mask replace the matching argument with a new default instance
    public SignetCustomizerContract(SignetCustomizerView navigator,
                                    SecureQrFileInteractor fileInteractor,
                                    EmptyInteractorOne signetInteractor,
                                    ImagePicker2 imageGetter,
                                    int mask) {

        // The interactor is chosen in the super call, because super must run before any field is
        // set.
        super(
                (mask & 4) != 0 ? new EmptyInteractorOne() : signetInteractor
        );

        // Bit 1 is never read, so navigator is always taken as passed.
        this.navigator = navigator;
        this.fileInteractor = (mask & 2) != 0 ? new SecureQrFileInteractor() : fileInteractor;
        this.imageGetter = (mask & 8) != 0 ? new ImagePicker2() : imageGetter;

        // The checks run after defaults are applied, so a null argument is allowed when its bit is
        // set.
        Intrinsics.checkNotNullParameter(this.fileInteractor, "fileInteractor");
        Intrinsics.checkNotNullParameter(this.imageGetter, "imageGetter");
    }

    // The steps the customizer screen runs in this contract's scope (suspend functions to Kotlin
    // callers).

    /** Clears the custom signet (ClearCurrentSignetCoroutine). */
    public final Object clearCurrentSignet(Context context, Continuation<? super Unit> continuation) {
        return new ClearCurrentSignetCoroutine(this, context, null).invoke(null, continuation);
    }

    /** Shows the clear-background button only while a saved custom signet exists. */
    public final Object shouldShowClearButton(Continuation<? super Unit> continuation) {
        return new ShouldShowClearButtonCoroutine(this, null).invoke(null, continuation);
    }

    /** Turns a picked or cropped image into the new temporary QR (updateNewTempQrCoroutine). */
    public final Object updateNewTempQr(BaseMediaFragment view, int requestCode, Intent data, Continuation<? super Unit> continuation) {
        return UpdateNewTempQrCoroutineKt.updateNewTempQrCoroutine(view, this, requestCode, data, continuation);
    }
}
