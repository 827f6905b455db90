/*
 * Mutable record of one node's signet, locations, labels, groups, roles, policies and device data,
 * serialised by toJson under the short keys that FieldSetter reads back. Most setters compare the
 * new value with the current one, assign it and stamp updatedAt only when it differs, and report
 * whether anything changed; setState alone skips the timestamp. Equality and hashing use only the
 * signet's endpoint id. Collections are concurrent types so they can be read while being changed,
 * and setAttributes is the only synchronized method.
 */
package app.endpoint;

import app.message2.AttributeCollector;
import app.message2.Message;
import app.device.model.DeviceSummary;
import app.device.model.DeviceType;
import app.device.model.ValueRef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import app.lifecycle.MessagePolicy;
import app.lifecycle.RetentionPolicy;
import app.messaging.MapUtils;
import metrics.Metrics;
import app.model2.EventConsumer;
import app.subscription3.Currency;
import app.text.JsonArray;
import app.text.JsonObject;
import app.util2.AppUtils;

/**
 * Holds some attributes of nodes
 */
public final class NodeSettings {

  public long updatedAt;
  public long createdAt;
  /**
   * Starts with new FederationID and EndpointID objects; create() then swaps in the federation
   * part.
   */
  public Signet identity=new Signet(new FederationID(),new EndpointID());
  public Locale locale = Locale.getDefault();
  public Message primaryLocation;
  public Message secondaryLocation;
  public String name;
  public String label;
  public RetentionPolicy clientInfo;
  public MessagePolicy serverInfo;
  /**
   * Null means no explicit timeout, in which case getTimeout picks a default by type.
   */
  public Long timeout;
  public long version;
  public EntityType type;
  /**
   * This is separate from identity.federationId and is written under "D".
   */
  public FederationID endpoint=null;
  public final CopyOnWriteArrayList<String> groups=new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<Capability> roles=new CopyOnWriteArrayList<>();
  public ConcurrentMap<Currency,String> attributes=new ConcurrentHashMap<>();
  public String groupName;
  /**
   * -1 marks the value as unset, and toJson writes "A" only for values of 0 or more.
   */
  public long maxAge=-1;
  public MembershipState state=MembershipState.normal;
  public CopyOnWriteArrayList<DeviceSummary> records=new CopyOnWriteArrayList<>();
  public ConcurrentMap<DeviceType,ConcurrentMap<Integer,String>> indexedAttributes=new ConcurrentHashMap<>();
  public CopyOnWriteArrayList<ValueRef> events=new CopyOnWriteArrayList<>();
  public CopyOnWriteArrayList<ValueRef> pendingEvents=new CopyOnWriteArrayList<>();
  public Metrics metrics=new Metrics();
  public String tag;
  public String note;

  public static final int DEFAULT_FLAG=0;
  /**
   * MINUTES.toMinutes(15) is just 15 and DAYS.toMinutes(1) is 1440, so both TTLs count minutes.
   */
  public static final long SHORT_TTL= TimeUnit.MINUTES.toMinutes(15);
  public static final long LONG_TTL= TimeUnit.DAYS.toMinutes(1);

  public NodeSettings (EntityType entityType) {
    // Both timestamps start at the same instant, and version starts at the current API version.
    createdAt=updatedAt= AppUtils.getTimestamp();
    type=entityType;
    version=AppUtils.getApiVersion();
  }

  public static NodeSettings create (final FederationID endpoint) {
    // Builds an anonymous node whose signet carries the given federation id.
    NodeSettings r=new NodeSettings(EntityType.anonymous);
    r.setEndpoint(endpoint);
    return r;
  }

  public NodeSettings() {
    this(EntityType.human);
  }

  public boolean setEndpoint (final FederationID address) {
    // equals is called on the current federation id, so that id must not be null; a null address
    // always counts as a change.
    final boolean modified=!identity.federationId.equals(address);
    if(modified) {
      identity.federationId=address;
      updatedAt= AppUtils.getTimestamp();
      final Signet current=identity;
      if(!Objects.equals(current.federationId,address)) {
        current.federationId=address;
      }
    }
    return modified;
  }

  /**
   * Unlike the other setters, this leaves updatedAt alone. state must not be null.
   */
  public boolean setState (final MembershipState newState) {
    boolean stateChange=false;
    if(!state.equals(newState)) {
      state=newState;
      stateChange=true;
    }
    return stateChange;
  }

  /**
   * A deep copy builds a new human node, then copies the type across. Only identity gets its own
   * copy. attributes, records, indexedAttributes, pendingEvents and events are the same objects as
   * in this node, so edits through either node show in both. Each group is handed to an
   * EventConsumer bound to the copy. Fields such as name, label, locations, policies, timeout,
   * roles, state and metrics keep the constructor defaults. With deep false, this same instance is
   * returned.
   */
  public NodeSettings copy(final boolean deep) {
    if(deep) {
      NodeSettings nr=new NodeSettings(EntityType.human);
      groups.forEach(new EventConsumer(nr));
      nr.identity=this.identity.copy();
      nr.type=type;
      nr.createdAt=createdAt;
      nr.updatedAt=updatedAt;
      nr.version=version;
      nr.locale=locale;
      nr.attributes=attributes;
      nr.tag=tag;
      nr.groupName=groupName;
      nr.maxAge=maxAge;
      nr.note=note;
      nr.endpoint=endpoint;
      nr.records=records;
      nr.indexedAttributes=indexedAttributes;
      nr.pendingEvents=pendingEvents;
      nr.events=events;
      return nr;
    } else {
      return this;
    }
  }

  public boolean setSecondaryLocation(final Message secondaryLocation) {
    final boolean difference= !Objects.equals(this.secondaryLocation, secondaryLocation);
    if(difference) {
      this.secondaryLocation=secondaryLocation;
      updatedAt= AppUtils.getTimestamp();
    }
    return difference;
  }

  public long getVersion() {
    return this.version;
  }

  public boolean isMcp() {
    return EntityType.mcp.equals(type);
  }

  /**
   * Passing -1 restores the unset value, after which toJson leaves out "A".
   */
  public boolean setMaxAge(final long timestamp){
    final boolean status= maxAge !=timestamp;
    if(status) {
      this.maxAge =timestamp;
      this.updatedAt= AppUtils.getTimestamp();
    }
    return status;
  }

  public boolean setVersion (final long newVersion) {
    final boolean status=this.version !=newVersion;
    if(status) {
      this.version=newVersion;
      this.updatedAt= AppUtils.getTimestamp();
    }
    return status;
  }

  /**
   * The value is stored in groupName; null or empty values are then omitted from toJson's "z".
   */
  public boolean setDescription(final String description) {
    final boolean status=!Objects.equals(groupName,description);
    if(status) {
      groupName =description;
      this.updatedAt= AppUtils.getTimestamp();
    }
    return status;
  }

  /**
   * Compares by map equality and then replaces the contents in place. The map object is kept, so
   * holders of it see the new entries, and synchronization stops two calls from interleaving clear
   * and putAll.
   */
  public synchronized boolean setAttributes(final ConcurrentMap<Currency ,String> newAttributes) {
    boolean status=false;
    if (!this.attributes.equals(newAttributes)) {
      this.attributes.clear();
      this.attributes.putAll(newAttributes);
      this.updatedAt= AppUtils.getTimestamp();
      status=true;
    }
    return status;
  }

  public boolean setTag(final String newTag) {
    final boolean status = !Objects.equals(tag,newTag);
    if(status) {
      tag=newTag;
      this.updatedAt= AppUtils.getTimestamp();
    }
    return status;
  }

  /**
   * Returns an empty string, not null, when there are no groups.
   */
  public String getFirstGroup() {
    if (!groups.isEmpty()) {
      return groups.get(0);
    }
    return "";
  }

  /**
   * The user's e-mail address: the node's first group, which lookups match as the email field; "" when
   * there is none.
   */
  public String getEmailAddress() {
    return getFirstGroup();
  }

  public ArrayList<String> getGroups() {
    // Returns a snapshot; changes to the returned list do not reach the node.
    return new ArrayList<String>(groups);
  }

  public EndpointID getPeer() {
    return identity.endpointId;
  }

  // Groups are only replaced when the new list shares no entry with the current one
  public boolean setGroups(final List<String> newGroups) {
    // disjoint is true when no entry is shared. With current [a,b], new [c] replaces the list, but
    // new [b,c] returns false and changes nothing. An empty current or new list counts as
    // disjoint, so passing an empty list clears the groups.
    final boolean intersect= Collections.disjoint(groups,newGroups);
    if (intersect) {
      groups.clear();
      groups.addAll(newGroups);
      this.updatedAt= AppUtils.getTimestamp();
      return true;
    }
    return false;
  }

  /**
   * Replaces the roles only when some new role is missing from the current list. With current
   * [A,B], new [A] is fully contained, so nothing changes and B stays; new [A,C] replaces the list
   * with [A,C]. An empty new list keeps intersect true, so roles are never cleared here.
   */
  public boolean setRoles(final List<Capability> newRoles) {
    boolean intersect=true;
    for(final Capability r : newRoles) {
      if(!roles.contains(r)) {
        intersect=false;
        break;
      }
      else {
        intersect=true;
      }
    }
    if (!intersect) {
      roles.clear();
      roles.addAll(newRoles);
      this.updatedAt= AppUtils.getTimestamp();
      return true;
    }
    return false;
  }

  public boolean isReplicator() {
    return EntityType.replicator.equals(this.type);
  }

  /**
   * Equality and hashCode use only identity.endpointId. Two settings for the same peer are equal
   * whatever else differs.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this==obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() !=obj.getClass()) {
      return false;
    }
    final NodeSettings other=(NodeSettings)obj;
    boolean isEqual=Objects.equals(this.identity.endpointId,other.identity.endpointId);
    return isEqual;
  }

  @Override
  public int hashCode() {
    int hash=7;
    // Matches equals by hashing only the endpoint id: 83*7 plus that id's hash code.
    hash=83*hash+Objects.hashCode(this.identity.endpointId);
    return hash;
  }

  public EntityType getType() {
    return this.type;
  }

  public boolean setLabel(final String newLabel) {
    boolean status=false;
    final boolean equal=Objects.equals(this.label,newLabel);
    if(!equal) {
      this.label=newLabel;
      this.updatedAt= AppUtils.getTimestamp();
      status=true;
    }
    return status;
  }

  public boolean isThing() {
    return EntityType.thing.equals(type);
  }

  public boolean isHuman() {
    return EntityType.human.equals(type);
  }

  public Signet getIdentity() {
    return this.identity;
  }

  public boolean hasPeer(final EndpointID eid) {
    // endpointId must not be null here.
    return identity.endpointId.equals(eid);
  }

  public boolean isNormal() {
    return MembershipState.normal.equals(this.state);
  }

  public boolean isActive() {
    return this.isNormal() || MembershipState.adding.equals(state);
  }

  /**
   * Returns the last space-separated word of the label, so "Front Desk" gives "Desk" and a label
   * with no space is returned whole. Null or empty gives "". A label of only spaces splits into no
   * tokens, so the whole label is kept.
   */
  public String getShortLabel() {
    String shortLabel="";
    if(label != null && !label.isEmpty()) {
      shortLabel=label;
      final String[] tokens=label.split(" ");
      if(tokens.length > 0) {
        shortLabel=tokens[tokens.length-1];
      }
    }
    return shortLabel;
  }

  public String getLabel() {
    String myLabel=label;
    if(myLabel==null) {
      // Falls back to the type name when no label is set, which needs type to be non-null.
      myLabel=type.name();
    }
    return myLabel;
  }

  /**
   * The name that lists, filters and notifications show for an endpoint: its label.
   */
  /** The name the user gave (name); a member of a federation shows it for the federation. */
  public String getName() {
    return name;
  }

  public String getEndpointName() {
    return getLabel();
  }

  public boolean isTransient() {
    // True only for thing and human nodes.
    return isThing() || isHuman();
  }

  public boolean isDirectory() {
    return EntityType.directory.equals(this.type);
  }

  public EndpointID getEndpointId() {
    return identity.endpointId;
  }

  public FederationID getFederationId() {
    return identity.federationId;
  }

  /**
   * What a re-link hands on about this endpoint: its signet.
   */
  public Signet getLinkInfo() {
    return identity;
  }

  public FederationID getAddress() {
    return this.identity.federationId;
  }

  public long getTimeout() {
    final long r;
    // An explicit timeout wins; otherwise mcp nodes get 1440 minutes and every other type gets 15.
    if(timeout == null) {
      if(isMcp()) {
        r=LONG_TTL;
      } else {
        r=SHORT_TTL;
      }
    } else {
      r=timeout;
    }
    return r;
  }

  public JsonObject toJson() {
    // Keys match FieldSetter's cases. Optional fields are written only when set: the locations
    // when non-null, "k" only for non-human types, "p" only when the state is not normal. "C" is
    // always written, even when empty, and "o" repeats the first group, which FieldSetter does not
    // read.
    JsonObject node=new JsonObject();
    node.put("h",identity.toJson());
    node.put("a",createdAt);
    node.put("b",updatedAt);
    if(primaryLocation != null) {
      node.put("e",primaryLocation.toJsonArray());
    }
    node.put("g",name);
    node.put("u",metrics.toJson());
    node.put("i",label);
    if(secondaryLocation != null) {
      node.put("j",secondaryLocation.toJsonArray());
    }
    if(type != null && !EntityType.human.equals(type)) {
      node.put("k",type.name());
    }
    node.put("m",locale.toString());
    if(!records.isEmpty()) {
      JsonArray data=new JsonArray();
      records.forEach(new AttributeCollector(data,8));
      node.put("l",data);
    }
    if(!pendingEvents.isEmpty()) {
      JsonArray data=new JsonArray();
      pendingEvents.forEach(new AttributeCollector(data,9));
      node.put("F",data);
    }
    if(!events.isEmpty()) {
      JsonArray data=new JsonArray();
      events.forEach(new AttributeCollector(data,10));
      node.put("G",data);
    }
    JsonArray data=new JsonArray();
    groups.forEach(new AttributeCollector(data,11));
    node.put("C",data);
    if(!groups.isEmpty()) {
      node.put("o",groups.get(0));
    }
    if(!MembershipState.normal.equals(state)) {
      node.put("p",state.name());
    }
    if(clientInfo != null) {
      node.put("r",clientInfo.toBundle());
    }
    if(serverInfo != null) {
      node.put("s",serverInfo.toBundle());
    }
    node.put("t",timeout);
    if(!roles.isEmpty()) {
      data=new JsonArray();
      roles.forEach(new AttributeCollector(data,12));
      node.put("c",data);
    }
    node.put("w",version);
    if(!attributes.isEmpty()) {
      JsonObject attrs=new JsonObject();
      MapUtils.applyToMap(attrs,8,attributes);
      node.put("x",attrs);
    }
    if(groupName !=null && !groupName.isEmpty()) {
      node.put("z",groupName);
    }
    if(maxAge >-1) {
      node.put("A", maxAge);
    }
    if(tag !=null && !tag.isEmpty()) {
      node.put("y", tag);
    }
    if(note != null && !note.isEmpty()) {
      node.put("B",note);
    }
    if(endpoint != null) {
      node.put("D",endpoint.toString());
    }
    if(!indexedAttributes.isEmpty()) {
      JsonObject attrs=new JsonObject();
      MapUtils.applyToMap(attrs,9,indexedAttributes);
      node.put("E",attrs);
    }
    return node;
  }

  @Override
  public String toString() {
    return this.toJson().toString(4);
  }

}
