package app.contracts;

import connections.Connection;

@hh.e_2(c = "io.society.contracts.ConnectionListContract$removeConnection$1", f = "ConnectionListContract.kt", l = {}, m = "invokeSuspend")
public final class RemoveConnectionAction extends hh.h_2 implements nh.p_2 {
    public final Connection connection;
    public final ConnectionListContract owner;

    // After a connection is removed, shows the empty view if needed and then reports the removal.
    public RemoveConnectionAction(ConnectionListContract owner, Connection connection, fh.d_2<? super RemoveConnectionAction> continuation) {
        super(2, (fh.d_2) continuation);
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> completion) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new RemoveConnectionAction(this.owner, this.connection, (fh.d_2) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        RemoveConnectionAction action = new RemoveConnectionAction(this.owner, this.connection, (fh.d_2) continuation);
        action.invokeSuspend(bh.k_2.a);
        return bh.k_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e7.e_2.G(result);
        // Checks the connections the view holds at run time. The empty view is shown before the
        // removal is reported.
        if (this.owner.view.getConnections().isEmpty()) {
            this.owner.dialogs.showEmptyView();
        }
        this.owner.dialogs.onConnectionRemoved(this.connection);
        return bh.k_2.a;
    }
}
