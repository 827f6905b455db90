/*
 * Forwards the fields of an EventContainer to one listener callback, chosen by the kind code fixed
 * at construction. Kinds 0 and 1 treat the argument as an EventListener and report a connection or
 * a backlog change. Kinds 2, 3, 4 and every other value treat it as an AssistanceListener and add,
 * cancel, purge or resolve assistance requests. The target's fields are read on each accept call,
 * so accept sees the container's state at that moment.
 */
package app.dispatch;

import java.util.function.Consumer;
import java.util.logging.Level;

public final class AssistCallbackConsumer implements Consumer<Object> {
    public final EventContainer target;
    /**
     * Kind values: 0 is connected, 1 is backlog changed, 2 is add request, 3 is cancel, and 4 is
     * purge; any other value, negatives included, resolves.
     */
    public final int kind;

    public AssistCallbackConsumer(EventContainer target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object arg) {
        switch (kind) {
            case 0: {
                // The cast is outside the try, so an argument of the wrong listener type throws
                // ClassCastException out of accept instead of being logged.
                EventListener eventListener = (EventListener) arg;
                // An exception from the listener is logged at SEVERE and stops there, so accept
                // returns normally after a failing callback.
                try {
                    eventListener.onConnected(target.endpoint, target.connected, target.connectionType);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing endpointConnected", e);
                }
                break;
            }
            case 1: {
                EventListener eventListener = (EventListener) arg;
                try {
                    eventListener.onBacklogChanged(target.endpoint, target.inSync, target.percentComplete, target.connectionType);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing endpointBacklogChanged", e);
                }
                break;
            }
            case 2: {
                AssistanceListener assistanceListener = (AssistanceListener) arg;
                try {
                    assistanceListener.addAssistanceRequest(target.assistanceType, target.originId, target.destinationId,
                            target.subscriptionInformation, target.counterPartyIds, target.federationId, target.outcast,
                            target.conversationId, target.timestamp);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing addAssistanceRequest", e);
                }
                break;
            }
            case 3: {
                AssistanceListener assistanceListener = (AssistanceListener) arg;
                try {
                    assistanceListener.cancelAssistanceRequest(target.assistanceType, target.originId, target.destinationId,
                            target.timestamp);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing cancelAssistanceRequest", e);
                }
                break;
            }
            case 4: {
                AssistanceListener assistanceListener = (AssistanceListener) arg;
                try {
                    // Purge uses only destinationId; the other fields of target are ignored here.
                    assistanceListener.purgeAssistanceRequestsFor(target.destinationId);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing purgeAssistanceRequestsFor", e);
                }
                break;
            }
            // Catches every kind not matched above, for example 5 or -1, and calls
            // resolveAssistanceRequestsFor with the destination.
            default: {
                AssistanceListener assistanceListener = (AssistanceListener) arg;
                try {
                    assistanceListener.resolveAssistanceRequestsFor(target.destinationId);
                } catch (Exception e) {
                    Transporter.logger.log(Level.SEVERE, "Exception while processing resolveAssistanceRequestsFor", e);
                }
                break;
            }
        }
    }
}
