package app.contracts2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import kotlinx.coroutines.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandler;
import com.google.common.eventbus.EventBus;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public class ScopedContract implements LifecycleObserver, CoroutineScope {
    public CompletableJob contractJob;
    public final CoroutineScope contractScope;
    /** The same scope as contractScope, under the name that several presenters read. */
    public final CoroutineScope scope;
    /** The contract's message bus; SplashActivity posts a LogMessage on it when the user leaves. */
    public final EventBus messages = new EventBus();

    // Bit 1 of mask creates a default job, bit 2 a default main-thread scope
    public ScopedContract(CompletableJob job, CoroutineScope coroutineScope, int mask) {
        // A set bit replaces any passed value. A null argument without its bit fails the checks
        // below.
        if ((mask & 1) != 0) {
            job = JobKt.Job(null);
        }
        if ((mask & 2) != 0) {
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().getImmediate().plus(job));
        }
        Intrinsics.checkNotNullParameter(job, "contractJob");
        Intrinsics.checkNotNullParameter(coroutineScope, "contractScope");
        this.contractJob = job;
        this.contractScope = coroutineScope;
        this.scope = coroutineScope;
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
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
        scopedContract.contractJob.cancel(ExceptionsKt.CancellationException(str, null));
    }

    /**
     * Called on ON_DESTROY only while this object is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void cancel() {
        CoroutineScopeKt.cancel(this.contractScope, null);
    }

    /** The contract is itself the scope its work runs in (contractScope): a screen cancels it so. */
    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return this.contractScope.getCoroutineContext();
    }
}
