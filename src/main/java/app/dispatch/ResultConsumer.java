/*
 * Forwards each Envelope to its owning ChannelReceiver's onEnvelope and drops envelopes that have
 * no payload text. The kind value selects a branch, but both branches behave the same.
 */
package app.dispatch;

import java.util.Objects;
import java.util.function.Consumer;

public final class ResultConsumer implements Consumer {

    public final ChannelReceiver owner;
    public final int kind;

    public ResultConsumer(ChannelReceiver owner, int kind){
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final void accept(Object item)
    {
        switch (kind){
            case 0 -> {
                final ChannelReceiver owner = this.owner;
                // The item must be an Envelope or a ClassCastException is thrown, and a null owner
                // throws NullPointerException before delivery.
                final Envelope envelope = (Envelope)item;
                Objects.requireNonNull(owner);
                if(envelope.payloadText != null) {
                    owner.onEnvelope(envelope);
                }
            }
            default -> {
                final ChannelReceiver owner = this.owner;
                final Envelope envelope = (Envelope)item;
                Objects.requireNonNull(owner);
                if(envelope.payloadText != null) {
                    owner.onEnvelope(envelope);
                }
            }
        }
    }
}
