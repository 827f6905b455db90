/*
 * Holds a named projection: a scope, a type, a list of lookup criteria and an optional map of
 * values to exclude for each field type. toBundle writes these under the short keys a, b, c, e and
 * g, the same keys ProjectionReader reads back into a new instance. Equality and hashing use the
 * name only, so two projections with the same name but different criteria are equal and collide as
 * map keys. Exclusions are added through addExclusions, which restricts the field types allowed.
 */
package app.projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.lifecycle.ListAdder;
import app.sync.FieldWriter;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.ValidationException;

/**
 * A named projection: a list of lookup criteria plus optional exclusions,
 * serialised under short keys.
 */
public final class Projection {

        public String name;
        public int scope;
        public int type;
        public final List<LookupCriteria> searches;
        public ConcurrentHashMap<FieldType, List<String>> exclusions;

        public Projection() {
                // Defaults are scope 2 and type 1; projectLocally answers only scope 3 locally, so
                // a default projection is sent to the core.
                this.scope = 2;
                this.type = 1;
                this.searches  = new ArrayList<>();
        }

        public Projection(String name){
                this();
                this.name = name;
        }
        public JsonObject toBundle() {
                JsonObject map = new JsonObject();
                map.put("a", this.name);
                map.put("b", this.scope);
                map.put("c", this.type);
                JsonArray searchArray = new JsonArray();
                this.searches.forEach(new ListAdder(searchArray, 13));
                map.put("e", searchArray);
                // Key g is written only when exclusions exist, so a projection without exclusions
                // reads back with a null map.
                if (this.exclusions != null) {
                        JsonObject exclusionsMap = new JsonObject();
                        this.exclusions.forEach(new FieldWriter(exclusionsMap, 7));
                        map.put("g", exclusionsMap);
                }
                return map;
        }

        @Override
        public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null) return false;
                if (Projection.class != o.getClass()) return false;
                final Projection other = (Projection) o;
                return Objects.equals(this.name, other.name);
        }

        @Override
        public int hashCode() {
                // A null name hashes to 123, which matches equals treating two null names as
                // equal.
                int hash = Objects.hashCode(this.name);
                return 123 + hash;
        }

        /**
         * Adds values to be excluded by an exclusion field.
         * @param key               the exclusion field type
         * @param endpoints         a list of values to exclude
         * @return the builder
         */
        public Projection addExclusions(FieldType key, List<String> endpoints) {
                // Only these field types may be used for exclusions
                int ordinal = key.ordinal();
                // Any field type outside these seven ordinals throws a ValidationException before
                // the map is created or changed.
                boolean isValid = ordinal == 0 || ordinal == 15 || ordinal == 2 || ordinal == 3
                                || ordinal == 19 || ordinal == 20 || ordinal == 21;
                if (!isValid) {
                        throw new ValidationException("Unsupported exclusion field type "+key.name());
                }
                if (this.exclusions == null) {
                        this.exclusions = new ConcurrentHashMap<>();
                }
                // An existing list is extended in place, and for a new key the caller's list
                // itself is stored, not a copy. Later changes to that list show up here, and it
                // must support addAll if the same key is added again.
                if (this.exclusions.containsKey(key)) {
                        this.exclusions.get(key).addAll(endpoints);
                } else {
                        this.exclusions.put(key, endpoints);
                }
                return this;
        }

        @Override
        public String toString() {
                return this.toBundle().toString(0);
        }
}
