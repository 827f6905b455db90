/*
 * Continuation for the suspend method waitAndLogInitialized on MiviViaContract. That method keeps
 * its progress in these fields. On resumption, invokeSuspend records the delivered value and calls
 * back into the method with this object, so the method can carry on from the saved label.
 */
package app.contracts;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.society.contracts.SplashContract", f = "SplashContract.kt", l = 51, m = "arbitraryWaitTimeForSplashScreen")
public final class ArbitraryWaitTimeContinuation
extends ContinuationImpl {

    public Object state;
    public Object result;
    public int label;
    public final MiviViaContract splash;

    public ArbitraryWaitTimeContinuation(MiviViaContract splash, Continuation<? super ArbitraryWaitTimeContinuation> continuation) {

        super((Continuation) continuation);

        this.splash = splash;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        result = object;
        // Sign bit marks the state machine as being resumed
        label = label | Integer.MIN_VALUE;

        return splash.waitAndLogInitialized(0L, this);
    }
}
