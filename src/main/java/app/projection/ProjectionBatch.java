package app.projection;

import app.lifecycle.ListAdder;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Wrapper for a keyed, ordered list of projection records.
 */
public final class ProjectionBatch {

  /**
   * Equality and hashCode depend on key only; items and status are ignored.
   */
  public String key;

  // The projection records of this batch, in order.
  public List<ProjectionRecord> items = new ArrayList<>();

  // Written to JSON only when it is not success.
  public SyncStatus status = SyncStatus.success;

  /** The batch's key and records under the names Kotlin callers read. */
  public String getName() {
    return key;
  }

  public List<ProjectionRecord> getLookupResults() {
    return items;
  }

  /**
   * Returns this batch in JSON format.
   *
   * @return JsonObject instance
   */
  public final JsonObject toJson() {

    final JsonObject requestFrame = new JsonObject();

    // Key and the records array are always written, even when items is empty.
    requestFrame.put( "a", key );
    final JsonArray records = new JsonArray();

    items.forEach(new ListAdder(records, 12));
    requestFrame.put( "b", records );
    if (!(SyncStatus.success.equals( status ))) {
      requestFrame.put( "c", status.name() );
    }
    return (requestFrame);
  }

  @Override
  public boolean equals( final Object object ) {
    if (this == object)
      return true;
    if (object == null)
      return false;
    if (getClass() != object.getClass())
      return false;
    final ProjectionBatch other = (ProjectionBatch) object;
    return Objects.equals( this.key, other.key );
  }

  @Override
  public int hashCode() {
    final int prime = 41;
    int hash = 7;

    hash = (prime * hash) + Objects.hashCode( this.key );
    return hash;
  }

  @Override
  public String toString() {
    return (toJson().toString());
  }
}
