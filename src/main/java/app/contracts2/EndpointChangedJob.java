/*
 * Coroutine body that CoreContract launches when an endpoint's settings change. It acts only when
 * the change target has ordinal 6. In that case it looks up this user's primary endpoint through
 * the interactor and logs the federation ID and that endpoint's fields. If the changed endpoint
 * equals the primary one, it asks updateCoreConnection for a forced refresh; every other case
 * returns Unit at once.
 */
package app.contracts2;

import app.endpoint.NodeSettings;
import app.listener2.AppHelpersKt;
import app.model2.ItemType;
import app.interactors2.MiviViaInteractor2;
import logging.Logger2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.CoreContract$endpointChanged$2", f = "CoreContract.kt", l = {}, m = "invokeSuspend")
public final class EndpointChangedJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ItemType changeTarget;
    public final NodeSettings endpoint;
    public final CoreContract contract;

    public EndpointChangedJob(ItemType changeTarget, NodeSettings endpoint, CoreContract contract, kotlin.coroutines.Continuation<? super EndpointChangedJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.changeTarget = changeTarget;
        this.endpoint = endpoint;
        this.contract = contract;
    }

    // Copies all three captured values into a job bound to the new continuation.
    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new EndpointChangedJob(this.changeTarget, this.endpoint, this.contract, (kotlin.coroutines.Continuation) continuation);
    }

    // Runs the copied job's body synchronously and returns Unit; the first argument is not used.
    @Override
    public Object invoke(Object obj, Object obj2) {
        EndpointChangedJob endpointChangedJob = new EndpointChangedJob(this.changeTarget, this.endpoint, this.contract, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        endpointChangedJob.invokeSuspend(unit);
        return unit;
    }

    /**
     * When the changed endpoint is this user's primary endpoint, the core connection is updated.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (changeTarget.ordinal()) {
            case 6:
                NodeSettings endpoint = this.endpoint;
                MiviViaInteractor2 miviViaInteractor = contract.interactor;
                // The lookup result can be null, so each field in the log line below is read
                // through a null check.
                NodeSettings primaryEndpoint = AppHelpersKt.findLargestFile(miviViaInteractor.getMyFederationID(), miviViaInteractor.miviVia);
                if (Logger2.loggerCount() > 0)
                    Logger2.log(null, "myPrimaryEndPoint: My Fed ID = " + miviViaInteractor.getMyFederationID());
                if (Logger2.loggerCount() > 0)
                    Logger2.log(null, "myPrimaryEndPoint: My Fed ID = " + (primaryEndpoint == null ? null : primaryEndpoint.identity.federationId) + ", Name = " + (primaryEndpoint == null ? null : primaryEndpoint.getLabel()) + ", ID = " + (primaryEndpoint == null ? null : primaryEndpoint.identity.endpointId) + ", Type = " + (primaryEndpoint == null ? null : primaryEndpoint.type) + ", State = " + (primaryEndpoint == null ? null : primaryEndpoint.state));
                // areEqual is null-safe: if both the changed endpoint and the lookup result are
                // null, they count as equal and the refresh still runs.
                if (kotlin.jvm.internal.Intrinsics.areEqual(endpoint, primaryEndpoint)) {
                    if (Logger2.loggerCount() > 0)
                        Logger2.log(null, "endpointChanged: Your signet changed Updating the Core View");
                    // Passing false and null asks for a refresh with no connection flag or role,
                    // the same call that checkCoreConnection makes.
                    CoreContract.updateCoreConnection(contract, false, null);
                    return kotlin.Unit.INSTANCE;
                }
            // An ordinal-6 change that does not match falls through to here and returns Unit
            // without a refresh.
            default:
                return kotlin.Unit.INSTANCE;
        }
    }
}
