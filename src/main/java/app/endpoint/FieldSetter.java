/*
 * Rebuilds a NodeSettings from the short-keyed JSON that NodeSettings.toJson writes, one key at a
 * time, so an instance can be passed to keySet().forEach. Opcode 0 maps each top-level key to its
 * field, opcode 1 adds one entry to attributes, and any other opcode builds one indexedAttributes
 * entry. Keys "x" and "E" recurse by making opcode 1 and opcode 2 setters for their nested
 * objects. Keys with no case, such as "o", are ignored, and values that fail in the guarded cases
 * are skipped.
 */
package app.endpoint;

import app.message2.Message;
import app.device.model.DeviceSummary;
import app.device.model.DeviceType;
import app.device.model.ValueRef;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;
import app.lifecycle.MessagePolicy;
import app.lifecycle.RetentionPolicy;
import app.util2.AppUtils;
import metrics.Metrics;
import app.subscription3.Currency;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.ListCollector2;
import app.wire.PayloadDispatcher;

public final class FieldSetter implements Consumer {
  public final int opcode;
  public final JsonObject source;
  public final NodeSettings target;

  /**
   * The argument order here is source first, unlike the two-argument form below.
   */
  public FieldSetter(JsonObject source,NodeSettings target,int opcode) {
    this.opcode=opcode;
    this.source=source;
    this.target=target;
  }

  /**
   * The two-argument form always makes an opcode 1 setter, which is how the nested "x" object is
   * read.
   */
  public FieldSetter(NodeSettings target,JsonObject source) {
    this.opcode=1;
    this.target=target;
    this.source=source;
  }

  @Override
  public void accept(Object arg) {
    switch(opcode) {
case 0: {
      JsonObject object=source;
      NodeSettings me=target;
      String key=(String)arg;
      switch(key) {
case "h": {
         me.identity=Signet.fromJson(object.getObject(key));
         break;
        }
case "a": {
         me.createdAt=object.getLong(key);
         break;
        }
case "b": {
         me.updatedAt=object.getLong(key);
         break;
        }
// A location that fails to parse leaves primaryLocation as it was.
case "e": {
         try {
           me.primaryLocation=Message.fromJson(object.getArray(key));
             } catch(Exception ignore) {
         }
         break;
        }
case "g": {
         me.name=object.getString(key);
         break;
        }
case "u": {
         JsonObject nested=object.getObject(key);
         me.metrics=new Metrics();
         break;
        }
case "i": {
         me.label=object.getString(key);
         break;
        }
case "j": {
         try {
           me.secondaryLocation=Message.fromJson(object.getArray(key));
         } catch(Exception ignore) {
         }
         break;
        }
// An unknown type name falls back to EntityType.unknown. toJson omits "k" for humans, so an absent
// key keeps whatever type the node already had.
case "k": {
         try {
           me.type=EntityType.valueOf(object.getString(key));
             } catch(Exception ignore) {
           me.type=EntityType.unknown;
         }
         break;
        }
case "m": {
         me.locale=AppUtils.parseLocale(object.getString(key));
         break;
        }
// Elements are converted by ListCollector2 mode 5 into a local list first and then appended.
// Existing records stay, so reading the same JSON into one node twice doubles them; "F" and "G"
// below behave the same way.
case "l": {
              Iterable iterable=object.getArray(key);
              ArrayList<DeviceSummary> bundle=new ArrayList<>();
              iterable.forEach(new ListCollector2(bundle,5));
              me.records.addAll(bundle);break;
        }
case "F": {
              Iterable iterable=object.getArray(key);
              ArrayList<ValueRef> bundle=new ArrayList<>();
              iterable.forEach(new ListCollector2(bundle,6));
              me.pendingEvents.addAll(bundle);break;
        }
case "G": {
              Iterable iterable=object.getArray(key);
              ArrayList<ValueRef> bundle=new ArrayList<>();
              iterable.forEach(new ListCollector2(bundle,7));
              me.events.addAll(bundle);break;
        }
// addIfAbsent skips names already present, so repeated names or a second read add nothing.
case "C": {
         JsonArray array=object.getArray(key);
         for(int i=0; i < array.size(); i++) {
              me.groups.addIfAbsent(array.getString(i));
         }
         break;
        }
// An unrecognised state name leaves the current state in place; toJson writes "p" only when the
// state is not normal.
case "p": {
         try {
           me.state=MembershipState.valueOf(object.getString(key));
              } catch(Exception ignore) {
         }
         break;
        }
case "r": {
              me.clientInfo=RetentionPolicy.fromBundle(object.getObject(key));break;
        }
case "s": {
              me.serverInfo=MessagePolicy.fromBundle(object.getObject(key));break;
        }
case "t": {
              me.timeout=object.getLong(key);
              break;
        }
// Names that match no Capability are dropped one at a time, and the rest are appended to the
// existing roles.
case "c": {
              JsonArray array=object.getArray(key);
              List<Capability> items=new ArrayList<>();
              for(int i=0; i < array.size(); i++) {
                 try {
                      items.add(Capability.valueOf(array.getString(i)));
                 } catch(Exception ignore) {
                 }
              }
              me.roles.addAll(items);break;
        }
case "w": {
         me.version=object.getLong(key);
         break;
        }
// Each key of the nested object is expected to be a Currency name, and becomes one attributes
// entry.
case "x": {
         JsonObject nested=object.getObject(key);
         nested.keySet().forEach(new FieldSetter(target,nested));
         break;
        }
case "z": {
         me.groupName=object.getString(key);
         break;
        }
case "A": {
              me.maxAge=object.getLong(key);
              break;
        }
case "y": {
         me.tag=object.getString(key);
         break;
        }
case "B": {
         me.note=object.getString(key);
         break;
        }
case "D": {
         me.endpoint=FederationID.parse(object.getString(key));
         break;
        }
// Each nested key names a DeviceType whose value is itself an object, turned into an Integer-keyed
// map by an opcode 2 setter.
case "E": {
         JsonObject nested=object.getObject(key);
         nested.keySet().forEach(new FieldSetter(nested,me,2));
         break;
        }
}
break;
      }
case 1: {
      NodeSettings me=target;
      JsonObject object=source;
      String key=(String)arg;
      try {
         // A key that is not a Currency name, or any failure reading its value, skips only that
         // entry.
         me.attributes.put(Currency.valueOf(key),object.getString(key));
      } catch(Exception ignore) {
      }
      break;
      }
default: {
      JsonObject object=source;
      NodeSettings me=target;
      String key=(String)arg;

      // PayloadDispatcher fills subAttributes from the inner object's keys before the map is
      // stored.
      JsonObject nested=object.getObject(key);
      ConcurrentMap<Integer,String> subAttributes=new ConcurrentHashMap<Integer,String>();

      nested.keySet().forEach(new PayloadDispatcher(subAttributes,nested));
      try {
         // If the key is not a DeviceType name, the map built above is discarded.
         me.indexedAttributes.put(DeviceType.valueOf(key),subAttributes);
      } catch(Exception ignore) {
      }
      break;
      }
    }
  }
}
