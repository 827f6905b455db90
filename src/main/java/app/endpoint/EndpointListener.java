/*
 * A callback contract for endpoint changes: a short notice that names only the item type, and a
 * detailed one that also carries the action.
 */
package app.endpoint;

import app.model2.ActionType;
import app.model2.ItemType;

public interface EndpointListener {

  void onEndpointChanged(final NodeSettings node,final ItemType target);

  void onEndpointChangeDetail(final NodeSettings node,final ActionType action,final ItemType target);

}
