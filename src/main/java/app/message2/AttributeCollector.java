/*
 * Appends a serialized form of each element it receives to a JsonArray, so a collection's forEach
 * can fill an array in one pass, as Envelope.toJsonObject does for its chunk references with kind
 * 0. The kind fixed at construction picks one branch of accept. That branch casts the element to
 * the type it expects and adds that value's JSON, data-map, name or string form to target.values.
 * Several kinds share a form; for example, 5 and 6 both add Envelope.toJsonObject().
 */
package app.message2;

import app.device.model.DeviceSummary;
import app.device.model.ValueRef;
import app.dispatch.Message;
import app.endpoint.Capability;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.lifecycle.Vote;
import app.messaging.ConversationId;
import app.messaging.Conversation;
import app.messaging.ForumPolicy;
import app.messaging.Node;
import app.subscription3.Currency;
import app.tag.TagValue;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.MessageKey;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

public final class AttributeCollector implements Consumer {
  /**
   * Selects the branch of accept. Any value outside 0 to 28 takes the FederationID branch, the
   * same as 29.
   */
  public final int kind;
  /**
   * The caller's array, stored as given, so every accept call appends to the same array the caller
   * later reads.
   */
  public final JsonArray target;

  @Override
  public final void accept(Object arg0) {
    // In every branch but 15, an element of a type other than the one the branch expects throws
    // ClassCastException before anything is added, leaving target unchanged.
    switch (this.kind) {
      case 0: {
        ChunkRef param = (ChunkRef) arg0;
        this.target.values.add(param.toDocument());
        break;
      }
      case 1: {
        ForumPolicy param = (ForumPolicy) arg0;
        this.target.values.add(param.name());
        break;
      }
      case 2: {
        Vote param = (Vote) arg0;
        HashMap<String, Object> data = new HashMap<String, Object>();

        ArrayList<String> hosts = new ArrayList<String>();
        throw new NullPointerException();
      }
      case 3: {
        MessageKey param = (MessageKey) arg0;
        this.target.values.add(param.toDataMap());
        break;
      }
      case 4: {
        Currency param = (Currency) arg0;
        this.target.values.add(param.name());
        break;
      }
      case 5: {
        Envelope param = (Envelope) arg0;
        this.target.values.add(param.toJsonObject());
        break;
      }
      case 6: {
        Envelope param = (Envelope) arg0;
        this.target.values.add(param.toJsonObject());
        break;
      }
      case 7: {
        Node param = (Node) arg0;
        this.target.values.add(param.toJson());
        break;
      }
      case 8: {
        DeviceSummary param = (DeviceSummary) arg0;
        this.target.values.add(param.toJsonObject());
        break;
      }
      case 9: {
        ValueRef param = (ValueRef) arg0;
        this.target.values.add(param.toJsonObject());
        break;
      }
      case 10: {
        ValueRef param = (ValueRef) arg0;
        this.target.values.add(param.toJsonObject());
        break;
      }
      case 11: {
        String param = (String) arg0;
        this.target.values.add(param);
        break;
      }
      case 12: {
        Capability param = (Capability) arg0;
        this.target.values.add(param.name());
        break;
      }
      case 13: {
        EndpointID param = (EndpointID) arg0;
        this.target.values.add(param.toString());
        break;
      }
      case 14: {
        InetAddress param = (InetAddress) arg0;
        // Adds the raw address bytes (4 for IPv4, 16 for IPv6) rather than a text form.
        this.target.values.add(param.getAddress());
        break;
      }
      case 15: {
        // Hands the element to JsonObject.wrap without any cast, so this kind accepts elements of
        // any type.
        this.target.values.add(JsonObject.wrap(arg0));
        break;
      }
      case 16: {
        MessageKey param = (MessageKey) arg0;
        this.target.values.add(param.toDataMap());
        break;
      }
      case 17: {
        ConversationId param = (ConversationId) arg0;
        this.target.values.add(param.toData());
        break;
      }
      case 18: {
        ChunkRef param = (ChunkRef) arg0;
        this.target.values.add(param.toDocument());
        break;
      }
      case 19: {
        ChunkRef param = (ChunkRef) arg0;
        this.target.values.add(param.toDocument());
        break;
      }
      case 20: {
        EndpointID param = (EndpointID) arg0;
        this.target.values.add(param.toString());
        break;
      }
      case 21: {
        FederationID param = (FederationID) arg0;
        this.target.values.add(param.toString());
        break;
      }
      case 22: {
        NodeSettings param = (NodeSettings) arg0;
        this.target.values.add(param.toJson());
        break;
      }
      case 23: {
        Signet param = (Signet) arg0;
        this.target.values.add(param.toJson());
        break;
      }
      case 24: {
        ConversationId param = (ConversationId) arg0;
        this.target.values.add(param.toData());
        break;
      }
      case 25: {
        Conversation param = (Conversation) arg0;
        this.target.values.add(param.toBundle());
        break;
      }
      case 26: {
        MessageKey param = (MessageKey) arg0;
        this.target.values.add(param.toDataMap());
        break;
      }
      case 27: {
        TagValue param = (TagValue) arg0;
        this.target.values.add(param.toString());
        break;
      }
      case 28:
       {
        Message param = (Message) arg0;
        this.target.values.add(param.toJson());
        break;
      }
      // Kind 29 and every unlisted kind, negatives included, read the element as a FederationID
      // and add its toString().
      case 29:
      default: {
        FederationID param = (FederationID) arg0;
        this.target.values.add(param.toString());
        break;
      }
    }
  }

  /**
   * Neither argument is checked here, so a null element array fails only when accept first appends
   * to it.
   */
  public AttributeCollector(JsonArray element, int $type) {
    this.kind = $type;
    this.target = element;
  }
}
