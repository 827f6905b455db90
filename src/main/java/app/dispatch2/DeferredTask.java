/*
 * Runnable that, for mode 0, passes the flow key's current state value to its apply method, and
 * for any other mode calls its refresh.
 */
package app.dispatch2;

public final class DeferredTask implements Runnable {
    public final FlowKey flowKey;
    public final int mode;

    public DeferredTask(FlowKey flowKey, int i) {
        this.mode = i;
        this.flowKey = flowKey;
    }

    @Override
    public final void run() {
        int i = this.mode;
        if (i == 0) {
            FlowKey flowKey = this.flowKey;
            flowKey.apply(flowKey.state.value);
        } else {
            this.flowKey.refresh();
        }
    }
}
