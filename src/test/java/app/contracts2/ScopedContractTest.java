package app.contracts2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A presenter's coroutines end with its contract: by message on the job, or on destroy by the scope. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ScopedContractTest {

    private static Job waitForever(ScopedContract contract) {
        return BuildersKt.launch(contract.contractScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) (scope, continuation) -> DelayKt.delay(Long.MAX_VALUE, (kotlin.coroutines.Continuation) continuation));
    }

    @Test
    public void cancelWithMessageAndDestroyEndTheContractsCoroutines() {
        ScopedContract byMessage = new ScopedContract();
        Job first = waitForever(byMessage);
        assertFalse(first.isCancelled());
        ScopedContract.cancelWithMessage(byMessage, "User Left", 0, null);
        assertTrue(first.isCancelled());

        ScopedContract byDestroy = new ScopedContract();
        Job second = waitForever(byDestroy);
        byDestroy.cancel();
        assertTrue(second.isCancelled());
    }

    @Test
    public void aContractAddedToAScreensLifecycleEndsWithIt() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        ScopedContract contract = new ScopedContract();
        lifecycle.addObserver(contract);
        Job job = waitForever(contract);
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertFalse(job.isCancelled());
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        assertTrue(job.isCancelled());
    }
}
