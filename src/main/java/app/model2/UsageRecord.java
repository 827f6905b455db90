/*
 * Holds a summary, a total and a count per device kind. toString encodes these as compact JSON
 * under keys "1", "2" and "3", the form FieldReader reads back. equals and hashCode cover all
 * three fields.
 */
package app.model2;

import app.endpoint.Signet;
import app.text.JsonObject;

import java.util.HashMap;
import java.util.Objects;

public final class UsageRecord {
    public Signet summary;
    public long total;
    public HashMap<DeviceKind, Long> countsByDevice = new HashMap<>();

    @Override
    public String toString() {
        JsonObject target = new JsonObject();
        // summary must be set before toString, since toJson is called on it directly.
        target.put("1", summary.toJson());
        target.put("2", total);
        JsonObject countsByDevice = new JsonObject();
        // Kind 0 writes each count under its DeviceKind name.
        this.countsByDevice.forEach(new EntryWriter(countsByDevice, 0));
        target.put("3", countsByDevice);
        return target.toString(0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final UsageRecord other = (UsageRecord) obj;
        if (total != other.total) {
            return false;
        }

        if (!Objects.equals(summary, other.summary)) {
            return false;
        }
        return Objects.equals(countsByDevice, other.countsByDevice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(summary, total, countsByDevice);
    }
}
