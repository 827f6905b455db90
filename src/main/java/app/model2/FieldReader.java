/*
 * Walks the key set of a JSON object: a kind-0 reader fills summary from "1" and total from "2",
 * and for "3" starts a kind-1 reader over that nested object, which adds one device count per key
 * to the same record. Keys other than these are skipped, and the layout read here is the one
 * UsageRecord.toString writes.
 */
package app.model2;

import app.endpoint.Signet;
import app.text.JsonObject;

import java.util.function.Consumer;

/*
 * Reads the fields of a UsageRecord from a JsonObject, one key at a time.
 */
public final class FieldReader implements Consumer {
    public final UsageRecord target;
    public final JsonObject source;
    public final int kind;

    @Override
    public final void accept(Object value) {
        switch (kind) {
        case 0:
            switch ((String) value) {
            case "1":
                target.summary = Signet.fromJson(source.getJsonObject((String) value));
                break;
            case "2":
                target.total = source.getLong((String) value);
                break;
            case "3":
                JsonObject countsByDevice = source.getJsonObject((String) value);
                // The nested reader shares target but reads from the nested object, so its keys
                // are device names.
                countsByDevice.keySet().forEach(new FieldReader(target, countsByDevice, 1));
                break;
            }
            return;
        default: // entries of key "3"
            try {
                // An unknown name makes valueOf throw, and the catch below drops only that entry,
                // leaving the other counts intact.
                DeviceKind deviceKind = DeviceKind.valueOf((String) value);
                target.countsByDevice.put(deviceKind, source.getLong((String) value));
            } catch (Exception e) {
                // ignore
            }
            return;
        }
    }

    public FieldReader(UsageRecord target, JsonObject source, int i) {
        kind = i;
        this.target = target;
        this.source = source;
    }
}
