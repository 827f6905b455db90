/*
 * Rebuilds a SendTransfer from its JSON form, one key per call. A kind-0 instance walks the
 * top-level keys and fills the conversation, root message and descriptor. For the nested objects
 * under "d" and "e" it creates a second instance whose kind picks the target map. There each key
 * is parsed as a FederationID, and its long value is read from the nested object.
 */
package app.transfer;

import app.endpoint.FederationID;
import app.message2.Envelope;
import app.messaging.ConversationId;
import app.text.JsonObject;

import java.util.function.Consumer;

public final class ConfigLoader implements Consumer<String> {
    /**
     * 0 dispatches top-level keys, 1 fills ackOffsets, and any other kind fills sentOffsets, as
     * the 2 used for "d" does.
     */
    public final int kind;
    public final SendTransfer target;
    public final JsonObject data;

    public ConfigLoader(SendTransfer sendTransfer, JsonObject jsonObject, int kind) {
        this.kind = kind;
        this.target = sendTransfer;
        this.data = jsonObject;
    }

    @Override
    public void accept(String s) {
        switch (kind) {
            case 0: {
                String k = s;
                switch (k) {
                    case "a":
                        target.conversation = ConversationId.fromData(data.getObject(k));
                        break;
                    case "b":
                        target.rootMessage = MessageKey.fromDataMap(data.getObject(k));
                        break;
                    case "c":
                        target.descriptor = Envelope.fromJsonObject(data.getObject(k));
                        break;
                    case "d": {
                        JsonObject jsonObject = data.getObject(k);
                        jsonObject.keys().forEach(new ConfigLoader(target, jsonObject, 2));
                        break;
                    }
                    case "e": {
                        JsonObject jsonObject = data.getObject(k);
                        jsonObject.keys().forEach(new ConfigLoader(target, jsonObject, 1));
                    }
                }
                break;
            }
            case 1:
                target.ackOffsets.put(FederationID.parse(s), data.getLong(s));
                break;
            default:
                target.sentOffsets.put(FederationID.parse(s), data.getLong(s));
        }
    }
}
