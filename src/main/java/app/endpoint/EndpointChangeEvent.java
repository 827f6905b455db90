/*
 * A value holder for one change to an endpoint: the kind of event, the affected settings, the
 * action taken and the item type it touched. ofChanged fills all four fields, while ofDeleted
 * leaves changeType null. Neither factory builds a shutdown event, so a shutdown event must be
 * assembled field by field.
 */
package app.endpoint;

import app.model2.ActionType;
import app.model2.ItemType;

public final class EndpointChangeEvent {
  public enum EventType {
   changed, deleted, shutdown
  }

  public EventType eventType;
  public NodeSettings endpoint;
  public ActionType changeType;
  public ItemType changeTarget;

  public static EndpointChangeEvent ofChanged(final NodeSettings node, final ActionType c, final ItemType target) {
    final EndpointChangeEvent container = new EndpointChangeEvent();
    container.eventType = EventType.changed;
    container.endpoint = node;
    container.changeType = c;
    container.changeTarget = target;
    return container;
  }

  public static EndpointChangeEvent ofDeleted(final NodeSettings node, final ItemType target) {
    final EndpointChangeEvent container = new EndpointChangeEvent();
    container.eventType = EventType.deleted;
    container.endpoint = node;
    container.changeTarget = target;
    return container;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    // The printed label differs from the class name, so log searches must use this prefix.
    sb.append("EndpointChangeEventContainer{");
    sb.append("eventType=").append(eventType);
    sb.append(", endpoint=").append(endpoint);
    sb.append(", changeType=").append(changeType);
    sb.append(", changeTarget=").append(changeTarget);
    sb.append('}');
    return sb.toString();
  }

}
