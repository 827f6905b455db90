/*
 * Carries one event for a counterparty's fib entry: the counterparty, the event type, and
 * optionally a session, payload, flow id, transaction id and version pair. Static factories set
 * the fields each type needs. toString prints only the non-null fields, so log lines vary by
 * event.
 */
package app.dispatch;

import app.endpoint.EndpointID;

public final class FibEvent {
    public final EndpointID counterParty;
    public final EventType type;
    public final Session session;
    /**
     * Within this file only the constructors and factories set payloadContainer, transactionId and
     * databaseVersion; each stays null unless its factory fills it.
     */
    public Envelope payloadContainer;
    public FlowId flowId = null;
    public TransactionId transactionId;
    public ConnectParams databaseVersion;

    public FibEvent(EndpointID counterParty, EventType type, Session session) {
        this.counterParty = counterParty;
        this.type = type;
        this.session = session;
    }

    public FibEvent(EndpointID counterParty, EventType type, Session session, Envelope payloadContainer) {
        this.counterParty = counterParty;
        this.type = type;
        this.session = null;
        this.payloadContainer = payloadContainer;
    }

    public FibEvent(EndpointID counterParty, EventType type, Session session, ConnectParams databaseVersion) {
        this.counterParty = counterParty;
        this.type = type;
        this.session = session;
        this.databaseVersion = databaseVersion;
    }

    public static FibEvent newAck(EndpointID counterParty, Session session) {
        return new FibEvent(counterParty, EventType.ack, session);
    }

    public static FibEvent newConnectionAssist(EndpointID counterParty) {
        // Events without a session pass null, and toString then leaves the session out.
        return new FibEvent(counterParty, EventType.connectionAssist, null);
    }

    public static FibEvent newDestroy(EndpointID counterParty) {
        return new FibEvent(counterParty, EventType.destroy, null);
    }

    public static FibEvent newManualAttempt(EndpointID counterParty) {
        return new FibEvent(counterParty, EventType.manuallyAttemptConnection, null);
    }

    /**
     * flowId is assigned after construction because no constructor takes it.
     */
    public static FibEvent newPoisonTunnel(EndpointID counterParty, FlowId flowId) {
        FibEvent event = new FibEvent(counterParty, EventType.poisonTunnel, null);
        event.flowId = flowId;
        return event;
    }

    public static FibEvent newQueuePayload(EndpointID counterParty, Envelope payloadContainer) {
        return new FibEvent(counterParty, EventType.queuePayloadContainer, null, payloadContainer);
    }

    /**
     * Uses the ConnectParams constructor with a null session, then adds the flow and transaction
     * ids, so counterParty, databaseVersion, flowId and transactionId are all set.
     */
    public static FibEvent newReceivedConnect(EndpointID counterParty, TransactionId id, ConnectParams holder, FlowId flowId) {
        FibEvent event = new FibEvent(counterParty, EventType.receivedConnectCommand, null, holder);
        event.flowId = flowId;
        event.transactionId = id;
        return event;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Example: an ack with a session and a counterparty prints "EventType: ack, session: <id>,
        // counterPartyID: <peer>".
        builder.append("EventType: ").append(type);
        if (session != null)
            builder.append(", session: ").append(session.getSessionId());
        if (counterParty != null)
            builder.append(", counterPartyID: ").append(counterParty);
        if (payloadContainer != null) {
            builder.append(", payloadContainer");
            // The label isPayload prints hasCommand and isTagSwitch prints hasMessage.
            builder.append(": isPayload=").append(payloadContainer.hasCommand());
            builder.append(", isTagSwitch=").append(payloadContainer.hasMessage());
        }
        if (transactionId != null)
            builder.append(", transactionID: ").append(transactionId);
        if (databaseVersion != null) {
            builder.append(", databaseVersionContainer");
            // ov prints oldVersion and dv prints newVersion of the ConnectParams.
            builder.append(": ov=").append(databaseVersion.oldVersion);
            builder.append(", dv=").append(databaseVersion.newVersion);
        }
        if (flowId != null)
            builder.append(", flowID: ").append(flowId);
        return builder.toString();
    }

    /**
     * FibGroupDispatcher treats shutdown as a stop signal and forwards every other type to the
     * counterparty's ChannelReceiver.
     */
    public enum EventType {
        clientConnected,
        serverConnected, clientTunnelConnected, serverTunnelConnected, clientFailed, serverFailed,
        clientTunnelFailed,
        serverTunnelFailed,

        destroy,
        poisonTunnel,

        connectionAssist,
        manuallyAttemptConnection,

        counterPartySignetChanged,
        mySignetChanged,
        replicatorConnected,
        replicatorDisconnected,

        noNetwork, expired, ack,
        sendNextPayload,

        shutdown, startupFib, queuePayloadContainer, timeout, peerToPeerEnabled,
        peerToPeerDisabled, offLine,
        receivedConnectCommand,
        pingACK,
        pingNAK,
        extendedStartupFib,
        recycle,
        assistRequestFailed,
        transactionFailed,
        dropSession
    }
}
