/*
 * Keeps the core connection view in step with endpoint and connection events. registerListeners
 * adds this object to the adapter's endpoint listeners, EndpointManager's change listeners and the
 * adapter's event listeners, and unregisterListeners removes it from the same three. Each event
 * that needs work launches a small job on the view model's scope. Those jobs, like
 * checkCoreConnection, can end in updateCoreConnection, which runs a CoreConnectionCreator in
 * another coroutine.
 */
package app.contracts2;

import app.events.ResultListener;
import app.model2.ActionType;
import app.model2.ItemType;
import app.dispatch.ConnectionRole;
import app.dispatch.EventListener;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.interactors2.CoreInteractor;
import app.interactors2.MiviViaInteractor2;
import logging.Logger2;
import kotlinx.coroutines.Job;

public final class CoreContract extends BaseViewModel2<CoreInteractor> implements EndpointListener, EventListener {
    public ResultListener coreListener;

    public final void setCoreListener(ResultListener resultListener) {
        this.coreListener = resultListener;
    }

    /**
     * Launches CoreConnectionCreator.run on the contract's scope and returns the Job so a caller
     * can wait on it or cancel it. Callers in this document pass false and null for a forced
     * refresh, or pass the real flag and role from a connection event.
     */
    public static final Job updateCoreConnection(CoreContract coreContract, boolean connected, ConnectionRole connectionRole) {
        return kotlinx.coroutines.BuildersKt.launch(coreContract.scope,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, continuation) -> new CoreConnectionCreator(coreContract, connected, connectionRole).run(continuation));
    }

    /**
     * Forces an update of the core connection in the background.
     */
    public final void checkCoreConnection() {
        // A local class that captures CoreContract.this, so instances can only be built inside
        // this method.
        @kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.CoreContract$checkCoreConnection$1", f = "CoreContract.kt", l = {}, m = "invokeSuspend")
        final class CheckCoreConnectionJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
            @Override
            public Object invoke(Object value, Object continuation) {
                CheckCoreConnectionJob checkCoreConnectionJob = new CheckCoreConnectionJob((kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                checkCoreConnectionJob.invokeSuspend(unit);
                return unit;
            }

            public CheckCoreConnectionJob(kotlin.coroutines.Continuation<? super CheckCoreConnectionJob> continuation) {
                super(2, (kotlin.coroutines.Continuation) continuation);
            }

            @Override
            public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
                return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new CheckCoreConnectionJob((kotlin.coroutines.Continuation) continuation);
            }

            @Override
            public final Object invokeSuspend(Object $result) {
                // The count check skips building the log string when no logger is attached; the
                // same guard recurs throughout.
                if (Logger2.loggerCount() > 0)
                    Logger2.log(null, "checkCoreConnection: Forcing an update of the core connection. ");
                CoreContract.updateCoreConnection(CoreContract.this, false, null);
                return kotlin.Unit.INSTANCE;
            }
        }
        // Fire and forget: the launched job itself launches updateCoreConnection, so the refresh
        // runs two coroutines deep and this method returns without waiting for either.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, // Run async action
                new CheckCoreConnectionJob(null));
    }

    public void registerListeners() {
        MiviViaInteractor2 miviViaInteractor = interactor;
        // If checkLoggedIn throws ValidationException, neither endpoint-side listener is added,
        // but the event listener below is still tried in its own try block.
        try {
            OSAdapter starLink = miviViaInteractor.miviVia;
            starLink.checkLoggedIn();
            // addIfAbsent stops a second registerListeners call from registering this object
            // twice, so each event is handled once.
            starLink.endpointListeners.addIfAbsent(this);
            EndpointManager.changeListeners.addIfAbsent(this);
        } catch (ValidationException e) {
        }
        MiviViaInteractor2 miviViaInteractor2 = interactor;
        try {
            miviViaInteractor2.miviVia.addEventListener(this);
        } catch (ValidationException e) {
        }
    }

    /**
     * Mirrors registerListeners with the same split try blocks, so a failed login check still lets
     * the event listener be removed.
     */
    public void unregisterListeners() {
        MiviViaInteractor2 miviViaInteractor = interactor;
        try {
            OSAdapter starLink = miviViaInteractor.miviVia;
            starLink.checkLoggedIn();
            starLink.endpointListeners.remove(this);
            EndpointManager.changeListeners.remove(this);
        } catch (ValidationException e) {
        }
        MiviViaInteractor2 miviViaInteractor2 = interactor;
        try {
            miviViaInteractor2.miviVia.removeEventListener(this);
        } catch (ValidationException e) {
        }
    }

    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType changeType, ItemType changeTarget) {
        if (Logger2.loggerCount() > 0)
            Logger2.log(null, "endpointChanged : ChangeTarget -> " + changeTarget + " ChangeType -> " + changeType);
        // The work goes to EndpointChangedJob on the scope, so the listener callback only logs and
        // returns.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new EndpointChangedJob(changeTarget, endpoint, this, null));
    }

    /**
     * Only logs; this callback launches no job.
     */
    @Override
    public void onEndpointChanged(NodeSettings endpoint, ItemType changeTarget) {
        if (Logger2.loggerCount() > 0)
            Logger2.log(null, "endpointDeleted : ChangeTarget -> " + changeTarget);
    }

    @Override
    public void onConnected(NodeSettings endpoint, boolean connected, ConnectionRole connectionType) {
        // EndpointConnectedJob checks whether the endpoint is a replicator before any refresh.
        kotlinx.coroutines.BuildersKt.launch(scope, // Get this object's scope
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, // No special context settings
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                new EndpointConnectedJob(endpoint,  // Pass to job: endpoint,
                        this, // Pass to job: this object for layered reference,
                        connected,  // Pass Connection Change,
                        connectionType,  // Pass type of connection,
                        null));
    }

    /**
     * Backlog reports are ignored.
     */
    @Override
    public void onBacklogChanged(NodeSettings endpoint, boolean connected, double backlogReport, ConnectionRole connectionType) {
    }

    /**
     * If bit 0 of mask is set, the passed interactor is ignored and a new CoreInteractor is built;
     * for example, mask 1 with any argument gives a fresh one, while mask 0 uses the argument.
     */
    public CoreContract(CoreInteractor coreInteractor, int mask) {
        super((mask & 1) != 0 ? new CoreInteractor() : coreInteractor);
    }

    /**
     * Passes mask 1, so this constructor always gets a new CoreInteractor.
     */
    public CoreContract() {
        this(null, 1);
    }

    public CoreContract(CoreInteractor coreInteractor) {
        super(coreInteractor);
    }
}
