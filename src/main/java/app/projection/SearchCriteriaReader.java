/*
 * Fills a LookupCriteria from its JSON form one key at a time, as a Consumer passed to forEach
 * over an object's keys. A reader of kind 0 maps the short keys a to j onto the criteria's fields:
 * name, primary filters, secondary filters, field list, locale, content filter, offset, limit,
 * associated flag and sort order. Keys b and c hold nested objects, which are walked by further
 * readers of kind 1 and 2; these store each string array under its field type in primaryFilters or
 * secondaryFilters. Unknown keys and unknown enum names are skipped rather than reported, but the
 * offset, limit, name, locale and associated readers have no such guard.
 */
package app.projection;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.text.JsonArray;
import app.text.JsonObject;
import app.util2.AppUtils;

/**
 * Reads one key of serialised lookup criteria (kind 0) or of one of its
 * nested field maps (kinds 1 and 2).
 */
public final class SearchCriteriaReader implements Consumer {
    public final int kind;
    public final JsonObject source;
    public final LookupCriteria target;

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            case 0:
                {
                    LookupCriteria target = this.target;
                    JsonObject source = this.source;
                    String key = (String) o;
                    Objects.requireNonNull(key);
                    // Translates the key letter into a slot for the switch below; any other letter
                    // stays at -1 and is ignored by the default branch.
                    int field = -1;
                    switch (key) {
                        case "a":
                            field = 0;
                            break;
                        case "b":
                            field = 1;
                            break;
                        case "c":
                            field = 2;
                            break;
                        case "d":
                            field = 3;
                            break;
                        case "e":
                            field = 4;
                            break;
                        case "f":
                            field = 5;
                            break;
                        case "g":
                            field = 6;
                            break;
                        case "h":
                            field = 7;
                            break;
                        case "i":
                            field = 8;
                            break;
                        case "j":
                            field = 9;
                            break;
                        default:
                            break;
                    }
                    // Only the nested-object cases set these; they are used after the switch by
                    // the forEach at its end.
                    Set keys;
                    SearchCriteriaReader reader;
                    switch (field) {
                        case 0:
                            target.name = source.getString(key);
                            return;
                        case 1:
                            {
                                JsonObject nested = source.getObject(key);
                                keys = nested.keys();
                                reader = new SearchCriteriaReader(nested, target, 1);
                                break;
                            }
                        case 2:
                            {
                                JsonObject nested = source.getObject(key);
                                keys = nested.keys();
                                reader = new SearchCriteriaReader(nested, target, 2);
                                break;
                            }
                        case 3:
                            {
                                // Each unknown name is skipped on its own, so an array of three
                                // names with one unknown adds the other two.
                                JsonArray array = source.getArray(key);
                                for (; i < array.length(); i++) {
                                    try {
                                        target.fields.add(FieldType.valueOf(array.getString(i)));
                                    } catch (Exception e) {
                                        // unknown field types are skipped
                                    }
                                }
                                return;
                            }
                        case 4:
                            target.locale = AppUtils.parseLocale(source.getString(key));
                            return;
                        case 5:
                            // A value that cannot be read as an int leaves contentFilter
                            // unchanged.
                            try {
                                target.contentFilter = source.getInt(key);
                            } catch (Exception e) {
                                // unknown filters keep the current value
                            }
                            return;
                        case 6:
                            // Unlike the guarded cases, a failure here propagates out of accept
                            // and stops the forEach over the remaining keys.
                            target.offset = source.getLong(key);
                            return;
                        case 7:
                            target.limit = source.getLong(key);
                            return;
                        case 8:
                            target.associated = source.getBoolean(key);
                            return;
                        case 9:
                            try {
                                // An unknown sort-order name leaves the current sortOrder, which
                                // gatherResults later reads by ordinal.
                                target.sortOrder = SortOrder.valueOf(source.getString(key));
                            } catch (Exception e) {
                                // unknown sort orders keep the current value
                            }
                            return;
                        default:
                            return;
                    }
                    // Walks the nested filter object with the reader chosen above.
                    keys.forEach(reader);
                    return;
                }
            case 1:
                {
                    JsonObject source = this.source;
                    LookupCriteria target = this.target;
                    String key = (String) o;
                    // Any failure, whether an unknown field type or an element that is not a
                    // string, drops the whole key, including values already read.
                    try {
                        JsonArray array = source.getArray(key);
                        ArrayList values = new ArrayList<>();
                        for (; i < array.length(); i++) {
                            values.add(array.getString(i));
                        }
                        // The values are wrapped in a new copy-on-write list, and a repeated field
                        // type replaces the earlier list.
                        target.primaryFilters.put(FieldType.valueOf(key), new CopyOnWriteArrayList<>(values));
                    } catch (Exception e) {
                        // unknown field types are skipped
                    }
                    return;
                }
            // Every kind other than 0 and 1 writes to secondaryFilters, which is how kind 2
            // readers are handled.
            default:
                {
                    JsonObject source = this.source;
                    LookupCriteria target = this.target;
                    String key = (String) o;
                    try {
                        JsonArray array = source.getArray(key);
                        ArrayList values = new ArrayList<>();
                        for (; i < array.length(); i++) {
                            values.add(array.getString(i));
                        }
                        target.secondaryFilters.put(FieldType.valueOf(key), new CopyOnWriteArrayList<>(values));
                    } catch (Exception e) {
                        // unknown field types are skipped
                    }
                    return;
                }
        }
    }

    public SearchCriteriaReader(JsonObject source, LookupCriteria target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    /**
     * Builds the top-level reader (kind 0), as ProjectionReader uses for each criteria entry.
     */
    public SearchCriteriaReader(LookupCriteria target, JsonObject source) {
        this(source, target, 0);
    }
}
