/*
 * Loads membership records from a JSON object into a RoleRegistry in two passes. A mode-0 walker
 * runs over the top-level keys and acts only on key "d", starting a mode-1 walker over that nested
 * object's keys. Each mode-1 call parses a key as a FederationID, fills a new MembershipRecord
 * from the key's nested object through PayloadDispatcher, and puts it into the registry's states
 * map. A later record for the same id replaces the earlier one.
 */
package app.messaging;

import app.endpoint.FederationID;
import app.text.JsonObject;
import app.wire.PayloadDispatcher;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;

public final class PathWalker implements Consumer {
    public final int mode;
    public final JsonObject source;
    public final RoleRegistry sink;

    /**
     * The argument order picks the mode: JSON first gives mode 0, registry first gives mode 1.
     */
    public PathWalker(JsonObject jsonObject, RoleRegistry roleRegistry) {
        this.mode = 0;
        this.source = jsonObject;
        this.sink = roleRegistry;
    }

    public PathWalker(RoleRegistry roleRegistry, JsonObject jsonObject) {
        this.mode = 1;
        this.sink = roleRegistry;
        this.source = jsonObject;
    }

    private void walkEntry(String string) {
        // Every key other than "d" is ignored.
        if ("d".equals(string)) {
            JsonObject jsonObject = this.source.getObject(string);
            jsonObject.keys().forEach(new PathWalker(this.sink, jsonObject));
        }
    }

    private void loadEntry(String string) {
        ConcurrentMap<FederationID, MembershipRecord> concurrentMap = this.sink.states;
        FederationID federationID = FederationID.parse(string);
        JsonObject jsonObject = this.source.getObject(string);
        MembershipRecord membershipRecord = new MembershipRecord();
        // The record is filled before the put, so the map only receives it once it is populated.
        jsonObject.keys().forEach(new PayloadDispatcher(membershipRecord, jsonObject));
        concurrentMap.put(federationID, membershipRecord);
    }

    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0: {
                this.walkEntry((String) object);
                return;
            }
        }
        this.loadEntry((String) object);
    }
}
