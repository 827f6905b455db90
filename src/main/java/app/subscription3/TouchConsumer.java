/*
 * Per-item action for forEach over the manager's data. Mode 0 submits an EventTaskRunnable for a
 * Path to the manager's write-back executor. Other modes refresh a stored subscriber's lastUpdate
 * and save it.
 */
package app.subscription3;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.logging.Level;

import app.endpoint.EndpointID;
import app.video.events.EventTaskRunnable;

public final class TouchConsumer implements Consumer {

    public final int mode;
    public final SubscriptionManager service;
    
    public TouchConsumer(final SubscriptionManager service, final int mode) {
        this.mode = mode;
        this.service = service;
    }
 
    @Override
    public void accept(Object t) {
        switch(mode) {
            case 0: {
                service.writeBackExecutor.submit(new EventTaskRunnable(service, (Path) t));
                break;
            }
            default: {
                EndpointID endpoint = (EndpointID) t;
                // An endpoint with no stored subscriber is skipped without saving or logging.
                Endpoint subscriber = service.loadSubscriber(endpoint);
                if (subscriber != null) {
                    subscriber.touch();
                    // touch only changes the loaded object, so saveSubscriber is what stores the
                    // new lastUpdate.
                    service.saveSubscriber(endpoint);
                    SubscriptionManager.logger.log(Level.FINER, "Touched endpoint {0}", endpoint);
                }
            }
        }
    }
    
}
