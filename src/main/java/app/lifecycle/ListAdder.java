/*
 * Appends each consumed value to a JSON array's items in a form chosen by the kind given at
 * construction. Several kinds add the value as a string. Others convert it first: to its string or
 * name, to a data map or JSON object, to the bytes of its JSON text, or to a JsonObject filled
 * from a map's entries. A value that does not match the cast for its kind throws
 * ClassCastException.
 */
package app.lifecycle;

import java.util.Map;
import java.util.function.Consumer;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.Signet;

import app.messaging.ConversationId;

import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.ProjectionRecord;

import app.sync.EndpointState;
import app.sync.FieldWriter;

import app.text.JsonArray;
import app.text.JsonObject;

import app.transfer.MessageKey;

/**
 * This class is a consumer that adds the consumed  values to a JSON array.
 */
public final class ListAdder implements Consumer<Object>
{
   public final int kind;
   public final JsonArray target;

   /**
    * Constructs a new ListAdder object.
    *
    * @param collection The collection to which the consumed values will be added.
    * @param kind the type of values that this ListAdder will consume.
    */
   public ListAdder(JsonArray collection, int kind)
   {
      this.kind = kind;
      this.target = collection;
   }

   @Override
   public void accept(Object object)
   {
      switch (kind) {
         case 0:
            // Kinds 0, 3, 4, 6, 14, 16 and any unknown kind all add the value unchanged as a
            // String.
            target.items.add((String)object);
            break;
         case 1:
            target.items.add(((FederationID)object).toString());
            break;
         case 2:
            var signet = (Signet)object;
            // Compact JSON text (indent 0) encoded with the platform default charset, since
            // getBytes is called without a charset.
            target.items.add(signet.toJson().toString(0).getBytes());
            break;
         case 3:
            target.items.add((String)object);
            break;
         case 4:
            target.items.add((String)object);
            break;
         case 5:
            target.items.add(((ConversationId)object).toData());
            break;
         case 6:
            target.items.add((String)object);
            break;
         case 7:
            target.items.add(((EndpointID)object).toString());
            break;
         case 8:
            target.items.add(((MessageKey)object).toDataMap());
            break;
         case 9:
            target.items.add(((EndpointState)object).toJsonObject());
            break;
         case 10:
            // Each map entry is written into a fresh JsonObject by FieldWriter in its mode 6, and
            // the filled object is then appended.
            var fields = new JsonObject();
            @SuppressWarnings({"unchecked", "unlikely-arg-type"})
            var map = (Map<Object, Object>)object;
            map.forEach(new FieldWriter(fields, 6));
            target.items.add(fields);
            break;
         case 11:
            target.items.add((byte[])object);
            break;
         case 12:
            target.items.add(((ProjectionRecord)object).toJson());
            break;
         case 13:
            target.items.add(((LookupCriteria)object).toJson());
            break;
         case 14:
            target.items.add((String)object);
            break;
         case 15:
            target.items.add((((FieldType)object).name()));
            break;
         case 16:
         default:
            target.items.add((String)object);
            break;
      }
   }
}// end class
