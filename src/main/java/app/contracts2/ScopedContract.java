package app.contracts2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import app.listener2.AppHelpersKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

public class ScopedContract {
    public xh.s_2 contractJob;
    public final CoroutineScope contractScope;

    // Bit 1 of mask creates a default job, bit 2 a default main-thread scope
    public ScopedContract(xh.s_2 job, CoroutineScope coroutineScope, int mask) {
        // A set bit replaces any passed value. A null argument without its bit fails the checks
        // below.
        if ((mask & 1) != 0) {
            job = ch.j_2.b(null, 1);
        }
        if ((mask & 2) != 0) {
            xh.c0_2 dispatcher = xh.p0_2.a;
            coroutineScope = ch.i_2.b(ci.o_2.a.p0().plus(job));
        }
        Intrinsics.checkNotNullParameter(job, "contractJob");
        Intrinsics.checkNotNullParameter(coroutineScope, "contractScope");
        this.contractJob = job;
        this.contractScope = coroutineScope;
        int handlerFlag = CoroutineExceptionHandler.c;
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key.f;
        new LoggingExceptionHandler(key);
    }

    public ScopedContract() {
        this(null, null, 3);
    }

    /**
     * With bit 1 set, the passed message is ignored. Only contractJob is cancelled; contractScope
     * is left as it is.
     */
    public static void cancelWithMessage(ScopedContract scopedContract, String str, int mask, Object unused) {
        if ((mask & 1) != 0) {
            str = "";
        }
        Intrinsics.checkNotNullParameter(str, "message");
        scopedContract.contractJob.a(AppHelpersKt.createCancellationException(str, null));
    }

    /**
     * Called on ON_DESTROY only while this object is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void cancel() {
        ch.i_2.h(this.contractScope, null, 1);
    }
}
