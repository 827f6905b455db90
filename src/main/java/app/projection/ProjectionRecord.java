package app.projection;

import app.lifecycle.ListAdder;
import app.messaging.ConversationSummary;
import app.sync.FieldWriter;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.PayloadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ProjectionRecord {
    /**
     * Shared arrays returned by boolToBytes on every call, so callers must not modify them.
     * getBytes uses the platform default charset.
     */
    public static final byte[] TRUE_BYTES = "true".getBytes();
    public static final byte[] FALSE_BYTES = "false".getBytes();

    public Long version;
    public String label;

    // The collected fields by their FieldType.
    public final Map<FieldType, List<byte[]>> fieldsByType = new HashMap<>();
    /** The same map under the name the contact lookups read. */
    public final Map<FieldType, List<byte[]>> fieldValues = fieldsByType;

    /** A paged lookup's total (version) as the fetch helpers read it (next). */
    public Long getNext() {
        return version;
    }

    /** The record's label as Kotlin callers' name. */
    public String getName() {
        return label;
    }

    /** The collected fields under the name Kotlin callers read. */
    public Map<FieldType, List<byte[]>> getReturnValues() {
        return fieldsByType;
    }

    // Ordered field maps, each holding one value per FieldType.
    public final ArrayList<Map<FieldType, byte[]>> entries = new ArrayList<Map<FieldType, byte[]>>();

    /**
     * Creates a ConversationSummary from a byte[] encapsulating a JsonObject
     *
     * @param data byte[] wrapping a JsonObject
     *
     * @return ConversationSummary instance
     */
    public static final ConversationSummary fromBytes( final byte[] data ) {
        // new String decodes with the platform default charset.
        final JsonObject jsonObject = new JsonObject( new String( data ) );
        final ConversationSummary conversationSummary = new ConversationSummary();

        jsonObject.keys().forEach( new PayloadDispatcher(conversationSummary, jsonObject) );

        return conversationSummary;
    }

    /**
     * Converts a boolean value to a predetermined byte array, such
     * as TRUE_BYTES or FALSE_BYTES
     *
     * @param value boolean
     *
     * @return byte[] equal to the value
     */
    public static final byte[] boolToBytes( final boolean value ) {
        return (value ? TRUE_BYTES : FALSE_BYTES);
    }

    /**
     * Determines whether there is content in this record or not.
     *
     * @return boolean true if there is content, false otherwise
     */
    public final boolean hasContent() {
        // Label and version are not considered; only collected fields or entries count as content.
        return (!fieldsByType.isEmpty( ) || !entries.isEmpty( ));
    }

    /**
     * Returns the contents of this record in JSON format.
     *
     * @return JsonObject
     */
    public final JsonObject toJson() {

        final JsonObject data = new JsonObject();

        // Label and version are always put, even when null. Keys b and d are omitted when their
        // collections are empty.
        data.put( "a", label );
        if (!fieldsByType.isEmpty( )) {

            final JsonObject jsonFieldsByType = new JsonObject();

            fieldsByType.forEach(new FieldWriter(jsonFieldsByType, 5) );
            data.put( "b", jsonFieldsByType );
        }
        if (!entries.isEmpty( )) {

            final JsonArray entriesJson = new JsonArray();
            entries.forEach(new ListAdder(entriesJson, 10));
            data.put( "d", entriesJson );
        }
        data.put( "c", version );
        return data;
    }

    /**
     * Equality and hashCode use only label, so records with equal labels but different fields are
     * equal, including as map keys.
     */
    @Override
    public boolean equals( final Object object ) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        final ProjectionRecord other = (ProjectionRecord) object;
        return Objects.equals( this.label, other.label );
    }

    @Override
    public int hashCode() {
        final int prime = 97;
        int hash = 3;

        hash = (prime * hash) + Objects.hashCode( this.label );
        return hash;
    }

    @Override
    public String toString() {
        // Serializes the whole record, not just the label that equality uses.
        return (toJson().toString( 0 ));
    }
}
