package app.wire;

import app.device.model.Characteristic;
import app.device.model.DeviceSummary;
import app.device.model.DeviceType;
import app.device.model.ValueRef;
import app.dispatch.FieldDispatcher;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.messaging.BiActionConsumer;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ConversationSummary;
import app.projection.ProjectionRecord;
import app.salutation.Navigator;
import app.text.JsonObject;
import app.transfer.MessageKey;

import java.util.List;
import java.util.function.Consumer;

/**
 * The second collector of list items, beside ListCollector: kind picks how each accepted item is
 * turned into what is added to items (the callers pass the numbers).
 */
public final class ListCollector2 implements Consumer {
    public final int kind;
    public final List items;

    public ListCollector2(List items, int kind) {
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final void accept(Object item) {
        switch (kind) {
            case 4: {
                // a participant's name: the label of the federation's earliest endpoint
                FederationID federation = (FederationID) item;
                NodeSettings member = EndpointManager.getEarliestMember(federation);
                items.add(member != null ? member.getLabel() : federation.toString());
                return;
            }
            case 5: {
                JsonObject json = (JsonObject) item;
                DeviceSummary summary = new DeviceSummary();
                summary.type = DeviceType.valueOf(json.getString("a"));
                if (json.has("c")) {
                    summary.characteristic = Characteristic.fromJsonObject(json.getObject("c"));
                }
                items.add(summary);
                return;
            }
            case 6:
            case 7: {
                JsonObject json = (JsonObject) item;
                ValueRef valueRef = new ValueRef();
                json.keys().forEach(new FieldDispatcher(valueRef, json));
                items.add(valueRef);
                return;
            }
            case 16: {
                // the signet of the federation's earliest endpoint, when it is known
                NodeSettings member = EndpointManager.getEarliestMember((FederationID) item);
                if (member != null) {
                    items.add(member.identity);
                }
                return;
            }
            case 18:
                ((ProjectionRecord) item).fieldsByType.forEach(new BiActionConsumer(items, Navigator.LOGGER));
                return;
            case 19:
                items.add(EndpointID.parse((String) item));
                return;
            case 20:
                items.add(FederationID.parse((String) item));
                return;
            case 21:
                items.add(ConversationId.fromJsonString((String) item));
                return;
            case 22:
                items.add(MessageKey.fromString((String) item));
                return;
            case 23: {
                ConversationSummary post = ConversationManager.getPost((ConversationId) item);
                if (post != null) {
                    items.add(post);
                }
                return;
            }
            case 17:
            case 29:
                items.add(item.toString());
                return;
            default:
                // kind 2: the attachments themselves, to be told of the failed publication
                items.add(item);
        }
    }
}
