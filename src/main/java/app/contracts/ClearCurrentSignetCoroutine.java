/*
 * Coroutine body that clears the custom signet. It sets the clear button's label from a string
 * resource and removes both the temporary and the saved QR file entries from the file interactor.
 * It logs when logging is enabled, then clears the navigator's state and closes it.
 */
package app.contracts;

import android.content.Context;
import logging.Logger2;
import io.society.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.contracts.SignetCustomizerContract$clearCurrentCustomSignet$1", f = "SignetCustomizerContract.kt", l = {}, m = "invokeSuspend")
public final class ClearCurrentSignetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SignetCustomizerContract contract;
    public final Context context;

    public ClearCurrentSignetCoroutine(SignetCustomizerContract signetCustomizerContract, Context context, Continuation<? super ClearCurrentSignetCoroutine> continuation) {

        super(2, (Continuation) continuation);
        contract = signetCustomizerContract;
        this.context = context;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        // A failed result delivered to the body is rethrown before any step runs.
        ResultKt.throwOnFailure(object);

        // The label is set before the files are removed, so it changes even if a removal throws.
        contract.navigator.setClearButtonText(context.getString(R.string.remove));
        // Both keys are removed, the temporary entry before the saved one.
        contract.fileInteractor.remove("io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY");
        Unit result = Unit.INSTANCE;
        contract.fileInteractor.remove("io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY");

        if (Logger2.getLevel() > 0) {

            Logger2.log(null, "Temp shows as " + result);
        }

        if (Logger2.getLevel() > 0) {

            Logger2.log(null, "Actual shows as " + result);
        }

        // clearState runs before close, so the navigator is reset before it is dismissed.
        contract.navigator.clearState();
        contract.navigator.close();

        return result;
    }

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new ClearCurrentSignetCoroutine(contract, context, (Continuation<? super ClearCurrentSignetCoroutine>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        return ((ClearCurrentSignetCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
