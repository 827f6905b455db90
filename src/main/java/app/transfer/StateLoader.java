/*
 * Restores a PeerState from the JSON layout written by PeerState.toData, one key per call. A
 * kind-0 instance reads the top-level keys: "b" creates a second instance over the nested object,
 * "c" rebuilds the address trend, and "d" appends each conversation id from the array. Any other
 * kind treats every key as a FederationID whose long value goes into lastSeen. Keys that toData
 * leaves out, for an empty lastSeen or a trend of none, never reach this code, and unknown keys
 * are ignored.
 */
package app.transfer;

import app.endpoint.FederationID;
import app.messaging.ConversationId;
import metrics.Metrics;
import app.model2.TrendTracker;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.function.Consumer;

public final class StateLoader implements Consumer<String> {
    public final int kind;
    public final PeerState owner;
    public final JsonObject data;

    public StateLoader(PeerState peerState, JsonObject jsonObject, int kind) {
        this.kind = kind;
        owner = peerState;
        data = jsonObject;
    }

    @Override
    public void accept(String s) {
        switch (kind) {
            case 0: {
                String k = s;
                switch (k) {
                    case "a":
                        data.getObject(k);
                        owner.settings = new Metrics();
                        break;
                    case "b": {
                        JsonObject jsonObject = data.getObject(k);
                        jsonObject.keys().forEach(new StateLoader(owner, jsonObject, 1));
                        break;
                    }
                    case "c":
                        owner.address = TrendTracker.fromJson(data.getObject(k));
                        break;
                    case "d": {
                        JsonArray jsonArray = data.getArray(k);
                        int j = 0;
                        while (j < jsonArray.size()) {
                            // Appends rather than replaces, so conversations already in the list
                            // are kept.
                            owner.conversations.add(ConversationId.fromData(jsonArray.getObject(j)));
                            j++;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default: {
                owner.lastSeen.put(FederationID.parse(s), data.getLong(s));
            }
        }
    }
}
