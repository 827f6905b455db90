/*
 * Drains ConversationManager.eventQueue on one thread while ConversationManager.running holds. It
 * hands each event to the listeners or the observers through an EventNotifier that carries a
 * notification code. Because take blocks until an event arrives, running is rechecked only after
 * an event or an interrupt.
 */
package app.messaging;

import java.util.logging.Level;

public final class EventDispatcher implements Runnable {
    public static final EventDispatcher INSTANCE = new EventDispatcher();

    @Override
    public void run() {

        while (ConversationManager.running) {
            try {
                ConversationChangeEvent nextEvent = ConversationManager.eventQueue.take();

                // Route each event kind to its listener group
                switch (nextEvent.eventType.ordinal()) {
                    case 0:
                        ConversationManager.listeners.forEach(new EventNotifier(nextEvent, 0));
                        break;
                    case 1:
                        ConversationManager.listeners.forEach(new EventNotifier(nextEvent, 1));
                        break;
                    case 2:
                        ConversationManager.listeners.forEach(new EventNotifier(nextEvent, 2));
                        break;
                    case 3:
                        ConversationManager.observers.forEach(new EventNotifier(nextEvent, 3));
                        break;
                    case 4:
                        ConversationManager.observers.forEach(new EventNotifier(nextEvent, 5));
                        break;
                    case 5:
                        // Ordinal 5 only logs; the loop goes on unless running is already false.
                        ConversationManager.logger.log(Level.FINE, "Event dispatcher shutdown");
                        break;
                    case 6:
                        ConversationManager.observers.forEach(new EventNotifier(nextEvent, 6));
                        break;
                    case 7:
                        ConversationManager.listeners.forEach(new EventNotifier(nextEvent, 4));
                        break;
                    default:
                }
            } catch(InterruptedException ie) {
                // The interrupt is logged and the loop continues with the next take.
                ConversationManager.logger.log(Level.SEVERE, "Failed to dispatch event", ie);
            }
        }
        ConversationManager.logger.log(Level.INFO, "Exited Event Dispatch Thread");
    }
}
