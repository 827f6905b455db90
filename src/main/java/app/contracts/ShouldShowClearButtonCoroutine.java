/*
 * Coroutine body for the signet customizer. It opens the navigator with its default argument, then
 * shows or hides the clear-background button depending on whether the file interactor holds a
 * valid saved QR file. Finally it clears the navigator state.
 */
package app.contracts;

import app.events.ConnectionCallbacks;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.contracts.SignetCustomizerContract$shouldShowClearButton$1", f = "SignetCustomizerContract.kt", l = {}, m = "invokeSuspend")
public final class ShouldShowClearButtonCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SignetCustomizerContract contract;

    public ShouldShowClearButtonCoroutine(SignetCustomizerContract signetCustomizerContract, Continuation<? super ShouldShowClearButtonCoroutine> continuation) {

        super(2, (Continuation) continuation);

        contract = signetCustomizerContract;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        ResultKt.throwOnFailure(object);

        // Mask 1: the first argument takes its default value
        ConnectionCallbacks.Defaults.onOpenWithDefaults(contract.navigator, null, 1, null);

        // Only the saved key is checked, not the temporary one, so a temporary entry alone does
        // not show the button.
        if (contract.fileInteractor.isValidFile("io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY")) {

            contract.navigator.initClearBackgroundButton();

        } else {

            contract.navigator.hideClearBackground();
        }

        // clearState runs in both branches, after the button has been set.
        contract.navigator.clearState();

        return Unit.INSTANCE;
    }

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {

        // Each launch gets a new body bound to the same contract.
        ShouldShowClearButtonCoroutine coroutine = new ShouldShowClearButtonCoroutine(contract, (Continuation<? super ShouldShowClearButtonCoroutine>) continuation);
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        return ((ShouldShowClearButtonCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
