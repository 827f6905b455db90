package app.contracts2;

import app.dispatch.ConnectionRole;
import app.endpoint.NodeSettings;

@hh.e_2(c = "io.society.miviVia.android.sdk.contracts.CoreContract$endpointConnected$1", f = "CoreContract.kt", l = {}, m = "invokeSuspend")
public final class EndpointConnectedJob extends hh.h_2 implements nh.p_2 {
    public final NodeSettings endpoint;
    public final CoreContract contract;
    public final boolean connected;
    public final ConnectionRole connectionType;

    public EndpointConnectedJob(NodeSettings endpoint, CoreContract contract, boolean connected, ConnectionRole connectionType, fh.d_2<? super EndpointConnectedJob> continuation) {
        super(2, (fh.d_2) continuation);
        this.endpoint = endpoint;
        this.contract = contract;
        this.connected = connected;
        this.connectionType = connectionType;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object $completion, fh.d_2<?> continuation) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new EndpointConnectedJob(this.endpoint, this.contract, this.connected, this.connectionType, (fh.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        EndpointConnectedJob endpointConnectedJob = new EndpointConnectedJob(this.endpoint, this.contract, this.connected, this.connectionType, (fh.d_2) obj2);
        bh.k_2 unit = bh.k_2.a;
        endpointConnectedJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        if (endpoint.isReplicator())
            CoreContract.updateCoreConnection(contract, connected, connectionType);
        return bh.k_2.a;
    }
}
