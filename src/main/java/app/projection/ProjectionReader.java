/*
 * Fills a Projection from its JSON form one key at a time, as a Consumer passed to forEach over
 * the keys of an object. A reader of kind 0 handles the top-level keys: it sets the name, scope
 * and type, and appends one LookupCriteria per entry of array e, each filled by a
 * SearchCriteriaReader. For key g it installs a fresh exclusions map and walks the nested object
 * with a reader of kind 1, which stores each key's string array under the matching field type.
 * Unrecognised top-level keys are ignored.
 */
package app.projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import app.text.JsonArray;
import app.text.JsonObject;

/**
 * Reads one key of a serialised projection (kind 0) or of its exclusions map (other kinds).
 */
public final class ProjectionReader implements Consumer {
    public final int kind;
    public final JsonObject source;
    public final Projection target;

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        // One index serves whichever array loop the chosen branch runs; each accept call starts
        // again at zero.
        int i = 0;
        switch (kind) {
            case 0:
                {
                    JsonObject source = this.source;
                    Projection target = this.target;
                    String key = (String) o;
                    Objects.requireNonNull(key);
                    switch (key) {
                        case "a":
                            target.name = source.getString(key);
                            break;
                        case "b":
                            // A value that cannot be read as an int leaves the constructor default
                            // of 2.
                            try {
                                target.scope = source.getInt(key);
                            } catch (Exception e) {
                                // unknown scopes keep the current value
                            }
                            break;
                        case "c":
                            try {
                                target.type = source.getInt(key);
                            } catch (Exception e) {
                                // unknown types keep the current value
                            }
                            break;
                        case "e":
                            {
                                JsonArray array = source.getArray(key);
                                // Criteria are appended to the existing list, so entries already
                                // in the projection are kept, and the array's order is preserved.
                                for (; i < array.length(); i++) {
                                    List<LookupCriteria> searches = target.searches;
                                    JsonObject entry = array.getObject(i);
                                    LookupCriteria criteria = new LookupCriteria();
                                    entry.keys().forEach(new SearchCriteriaReader(criteria, entry));
                                    searches.add(criteria);
                                }
                                break;
                            }
                        case "g":
                            {
                                JsonObject exclusionsMap = source.getObject(key);
                                // Replaces any previous exclusions map before the nested reader
                                // fills the new one.
                                target.exclusions = new ConcurrentHashMap<>();
                                exclusionsMap.keys().forEach(new ProjectionReader(exclusionsMap, target, 1));
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            default:
                {
                    JsonObject source = this.source;
                    Projection target = this.target;
                    String key = (String) o;
                    JsonArray array = source.getArray(key);
                    ArrayList<String> values = new ArrayList<>();
                    for (; i < array.length(); i++) {
                        values.add(array.getString(i));
                    }
                    try {
                        // Keys that are not FieldType names are all stored under
                        // FieldType.unknown, so with several such keys only the last one's values
                        // remain.
                        target.exclusions.put(FieldType.valueOf(key), values);
                    } catch (Exception e) {
                        target.exclusions.put(FieldType.unknown, values);
                    }
                    return;
                }
        }
    }

    public ProjectionReader(JsonObject source, Projection target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }
}
