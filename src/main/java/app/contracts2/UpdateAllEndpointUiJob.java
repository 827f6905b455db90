/*
 * Refreshes a UserContract's view for one endpoint. It first launches UpdateEndpointUiCoroutine
 * for the endpoint itself. It then classifies the endpoint by comparing its role set with fixed
 * capability sets and passes the resulting DeviceType to the view's onMerge. The classification
 * runs in this job without waiting for the launched coroutine.
 */
package app.contracts2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.events.EventListener;
import app.wire.OSAdapter;
import app.endpoint.Capability;
import app.endpoint.NodeSettings;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.UserContract$updateAllEndpointUI$1", f = "UserContract.kt", l = {}, m = "invokeSuspend")
public final class UpdateAllEndpointUiJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NodeSettings endpoint;
    public final UserContract userContract;

    public UpdateAllEndpointUiJob(UserContract userContract, NodeSettings endpoint, kotlin.coroutines.Continuation<? super UpdateAllEndpointUiJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.userContract = userContract;
        this.endpoint = endpoint;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new UpdateAllEndpointUiJob(this.userContract, this.endpoint, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        UpdateAllEndpointUiJob updateAllEndpointUiJob = new UpdateAllEndpointUiJob(this.userContract, this.endpoint, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        updateAllEndpointUiJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.BuildersKt.launch(userContract.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateEndpointUiCoroutine(userContract, endpoint, null));

        EventListener view = this.userContract.userView;
        CopyOnWriteArrayList<Capability> endpointFeatures = this.endpoint.roles;
        // Converting to a set makes the comparisons below ignore the order of roles and any
        // duplicates.
        Set features = kotlin.collections.CollectionsKt.toSet(endpointFeatures);
        OSAdapter.getInstance();
        List<Capability> androidFeatures = OSAdapter.platform.getCapabilities();
        // The device type is derived from the set of features the endpoint offers
        UserContract.DeviceType deviceType;
        // The checks run in order, so if the platform's own capability set equalled one of the
        // later sets, ANDROID would still win.
        if (kotlin.jvm.internal.Intrinsics.areEqual(features, kotlin.collections.CollectionsKt.toSet(androidFeatures))) {
            deviceType = UserContract.DeviceType.ANDROID;
        } else {
            Capability normeBex = Capability.normeBex;
            // IOS needs exactly the single role normeBex; for example, {normeBex, secureAudio}
            // fails this test and, since it matches no other set, ends as UNKNOWN.
            if (kotlin.jvm.internal.Intrinsics.areEqual(features, kotlin.collections.SetsKt.setOf(normeBex))) {
                deviceType = UserContract.DeviceType.IOS;
            } else {
                Capability[] computerFeatures = {Capability.passwordRecoveryProvider,
                        Capability.secureAudio,
                        Capability.secureVideo,
                        normeBex};
                // Sized for the four capabilities below; the set is rebuilt on each run.
                LinkedHashSet computerFeatureSet = new LinkedHashSet<>(kotlin.collections.MapsKt.mapCapacity(4));
                kotlin.collections.ArraysKt.toCollection(computerFeatures, computerFeatureSet);
                // COMPUTER needs exactly these four roles; any missing or extra role gives
                // UNKNOWN, for example the three without secureVideo.
                deviceType = kotlin.jvm.internal.Intrinsics.areEqual(features, computerFeatureSet) ? UserContract.DeviceType.COMPUTER : UserContract.DeviceType.UNKNOWN;
            }
        }
        // onMerge gets exactly one of the four device types on every run.
        view.onMerge(deviceType);
        return kotlin.Unit.INSTANCE;
    }
}
