package app.projection;

import app.text.JsonArray;
import app.text.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * One search of a Projection: the values each field must match (primary filters must all match,
 * secondary ones narrow further), the fields to return, and the page to read (offset, limit and
 * sort order). Written with the keys that SearchCriteriaReader reads back ("a" to "j"; the
 * content filter, "f", is read only).
 */
public final class LookupCriteria {
    public static final Logger LOG = Logger.getLogger(LookupCriteria.class.getSimpleName());

    public String name;
    public String label;
    public final Map<FieldType, List<String>> primaryFilters = new ConcurrentHashMap<>();
    public final Map<FieldType, List<String>> secondaryFilters = new ConcurrentHashMap<>();
    /** The filters under the names the local projection (ChangeProcessor) reads. */
    public final Map<FieldType, List<String>> fieldsByName = primaryFilters;
    public final Map<FieldType, List<String>> postActions = secondaryFilters;
    public final List<FieldType> fields = new CopyOnWriteArrayList<>();
    /** The same list as fields, under the names other callers use. */
    public final List<FieldType> requestedFields = fields;
    public final List<FieldType> returnFields = fields;
    /** The same list, as the terms an associated lookup gathers for each subscriber. */
    public final List<FieldType> terms = fields;
    public Locale locale;
    public int contentFilter;
    public long offset;
    public Long limit;
    public boolean associated;
    public boolean includeAll;
    public SortOrder sortOrder;

    public LookupCriteria() {
    }

    public LookupCriteria(String name) {
        this.name = name;
    }

    /** Requires the field to match one of the values; a later call for the same field replaces it. */
    public void addCriterion(FieldType field, List<String> values) {
        primaryFilters.put(field, new CopyOnWriteArrayList<>(values));
    }

    public void addValues(FieldType field, List<String> values) {
        addCriterion(field, values);
    }

    public void addMatch(FieldType field, List<String> values) {
        addCriterion(field, values);
    }

    /** The fetch helpers' name for a match on the field (it selects, it does not exclude). */
    public void addExclusions(FieldType field, List<String> values) {
        addCriterion(field, values);
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** A sort order asks for one page of an ordered index rather than every match. */
    public boolean isPaged() {
        return sortOrder != null;
    }

    public JsonObject toJson() {
        JsonObject data = new JsonObject();
        if (name != null) {
            data.put("a", name);
        }
        data.put("b", filtersToJson(primaryFilters));
        data.put("c", filtersToJson(secondaryFilters));
        JsonArray names = new JsonArray();
        for (FieldType field : fields) {
            names.add(field.name());
        }
        data.put("d", names);
        if (locale != null) {
            data.put("e", locale.toString());
        }
        data.put("g", offset);
        if (limit != null) {
            data.put("h", limit);
        }
        data.put("i", associated);
        if (sortOrder != null) {
            data.put("j", sortOrder.name());
        }
        return data;
    }

    private static JsonObject filtersToJson(Map<FieldType, List<String>> filters) {
        JsonObject data = new JsonObject();
        filters.forEach((field, values) -> {
            JsonArray array = new JsonArray();
            for (String value : new ArrayList<>(values)) {
                array.add(value);
            }
            data.put(field.name(), array);
        });
        return data;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
