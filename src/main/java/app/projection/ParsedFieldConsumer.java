/*
 * Consumer applied to each key of a JsonObject to fill a ProjectionRecord. The (record, json)
 * constructor reads the record's top-level keys. For the nested fields object it recurses with the
 * (json, record) constructor, which treats each key as a FieldType name and stores that key's
 * array of byte values under it.
 */
package app.projection;

import app.dispatch.FieldDispatcher;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Reads the keys of a JSON object into a ProjectionRecord.  Kind 0 reads the
 * record itself, kind 1 reads its fields grouped by FieldType.
 */
public final class ParsedFieldConsumer implements Consumer {
  private final JsonObject source;
  private final ProjectionRecord target;
  private final int kind;

  @Override
  public final void accept( final Object o ) {
    switch (kind) {
      case 0: {
          final String s = (String) o;
          Objects.requireNonNull( s );
          switch (s) {
            // Keys mirror ProjectionRecord.toJson: a is the label, b the fields by type, c the
            // version and d the entries; any other key is ignored.
            case "a":
              target.label = source.getString( s );
              break;
            case "b": {
              final JsonObject fields = source.getObject( s );
              // Recurses with the (JsonObject, ProjectionRecord) constructor, i.e. kind 1, on the
              // nested object.
              fields.keys().forEach( new ParsedFieldConsumer( fields, target ) );
              break;
            }
            case "c":
              target.version = source.getLong( s );
              break;
            case "d": {
              final JsonArray array = source.getArray( s );
              for (int i = 0; i < array.size(); ++i) {
                final JsonObject entry = array.getObject( i );
                final HashMap<FieldType, byte[]> map = new HashMap<>();
                // Each array element becomes its own map, appended in array order; FieldDispatcher
                // decides per key what goes into the map.
                entry.keys().forEach( new FieldDispatcher( map, entry ) );
                target.entries.add( map );
              }
              break;
            }
            default:
              break;
          }
        break;
      }
      default: {
          final String s2 = (String) o;
          try {
            // valueOf throws IllegalArgumentException for a name that is no constant, which sends
            // the key to the empty catch.
            final FieldType value = FieldType.valueOf( s2 );
            final JsonArray array = source.getArray( s2 );
            final List<byte[]> list = new ArrayList<>();
            for (int i = 0; i < array.size(); ++i) {
              list.add( array.getBytes( i ) );
            }
            // put replaces any list already stored for this type.
            target.fieldsByType.put( value, list );
          }
          // Keys that are not a FieldType are skipped.
          catch (Exception ex) {}
          break;
      }
    }
  }
  
  /**
   * Parameter order alone picks the mode: (JsonObject, ProjectionRecord) reads field lists and
   * (ProjectionRecord, JsonObject) reads the record.
   */
  public ParsedFieldConsumer( final JsonObject source, final ProjectionRecord target ) {
    kind = 1;
    this.source = source;
    this.target = target;
  }

  public ParsedFieldConsumer( final ProjectionRecord target, final JsonObject source ) {
    kind = 0;
    this.target = target;
    this.source = source;
  }
}
