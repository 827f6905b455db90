/*
 * Rebuilds a ConversationDecisions from JSON by being applied to each key of an object. At kind 0,
 * key "a" becomes the conversation, key "b" is an object whose keys are read by a new reader at
 * kind 1, and any other key is ignored. At kind 1 each key is a DecisionReason name holding a long
 * time.
 */
package app.sync;

import java.util.function.Consumer;

import app.messaging.Conversation;
import app.text.JsonObject;

public final class StateFieldReader implements Consumer {
    private final ConversationDecisions decisions;
    private final JsonObject json;
    private final int kind;

    public StateFieldReader(ConversationDecisions decisions, JsonObject json, int kind) {
        super();
        this.kind = kind;
        this.decisions = decisions;
        this.json = json;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                    var key = (String) o;
                    switch (key) {
                        case "a":
                            decisions.conversation = Conversation.fromBundle(json.getJsonObject(key));
                            break;
                        case "b": {
                                var nested = json.getJsonObject(key);
                                nested.keySet().forEach(new StateFieldReader(decisions, nested, 1));
                            }
                            break;
                    }
                }
                break;
            default: {
                    var key = (String) o;
                    // valueOf throws IllegalArgumentException for a key that is not a constant
                    // name, which stops the surrounding forEach partway.
                    var ignore = decisions.decisionTimes.put(DecisionReason.valueOf(key), json.getLong(key));
                }
                break;
        }
    }
}
