/*
 * Supplies the value for a map key that has none yet, as the mapping function of computeIfAbsent;
 * Message.addPart, for one, passes arrayListFactory to start a type's part list. Each shared
 * constant fixes a kind. For that kind, apply casts the key to the expected key type and returns a
 * new object: an empty list or set, a SortedList, an ActivityRecord or MemberState, or a zero
 * AtomicLong. Kinds 12 and 13 instead read a Map.Entry's value. Because every creating kind builds
 * a new object per call, each key gets its own container.
 */
package app.message2;

import app.endpoint.ActivityRecord;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.messaging.Endpoint;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.StoreFactory;
import app.model2.SortedList;
import app.projection.FieldType;
import app.transfer.MessageKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class CollectionFactory implements Function {
  public static final CollectionFactory arrayListFactory =
      new CollectionFactory(0);
  public static final CollectionFactory keySetFactory =
      new CollectionFactory(1);
  public static final CollectionFactory keySetFactory2 =
      new CollectionFactory(2);
  /**
   * Kinds 3 to 5 each return a SortedList built with ConversationManager.cacheLimit and ordered by
   * the Endpoint.byDate comparator.
   */
  public static final CollectionFactory histogramFactory =
      new CollectionFactory(3);
  public static final CollectionFactory timedQueueFactory =
      new CollectionFactory(4);
  public static final CollectionFactory sortedMapFactory =
      new CollectionFactory(5);
  /**
   * Kind 6 builds the same cacheLimit SortedList but orders it by comparing the key that
   * StoreFactory.referenceFactoryM extracts.
   */
  public static final CollectionFactory comparatorMapFactory =
      new CollectionFactory(6);
  public static final CollectionFactory keySetFactory3 =
      new CollectionFactory(7);
  public static final CollectionFactory keySetFactory4 =
      new CollectionFactory(8);
  public static final CollectionFactory keySetFactory5 =
      new CollectionFactory(9);
  public static final CollectionFactory listFactory =
      new CollectionFactory(10);
  public static final CollectionFactory keySetFactory6 =
      new CollectionFactory(11);
  public static final CollectionFactory valueFromGetter =
      new CollectionFactory(12);
  public static final CollectionFactory valueFromGetter2 =
      new CollectionFactory(13);
  public static final CollectionFactory copyOnWriteFactory =
      new CollectionFactory(14);
  public static final CollectionFactory copyOnWriteFactory2 =
      new CollectionFactory(15);
  /**
   * Kinds 16 and 18 start a per-EndpointID AtomicLong at 0.
   */
  public static final CollectionFactory counterFactory =
      new CollectionFactory(16);
  public static final CollectionFactory copyOnWriteFactory3 =
      new CollectionFactory(17);
  public static final CollectionFactory counterFactory2 =
      new CollectionFactory(18);
  public static final CollectionFactory arrayListFactory2 =
      new CollectionFactory(19);
  public static final CollectionFactory arrayListFactory3 =
      new CollectionFactory(20);
  public static final CollectionFactory arrayListFactory4 =
      new CollectionFactory(21);
  public static final CollectionFactory arrayListFactory5 =
      new CollectionFactory(22);
  /**
   * Chosen at construction. Kinds above 22 or below 0 fall through to the FieldType branch of 22.
   */
  public final int kind;

  @Override
  public final Object apply(Object arg0) {
    // Each cast only checks the key's type; the key never shapes the result. A key of the wrong
    // type throws ClassCastException, which computeIfAbsent passes on without storing a value.
    switch (this.kind) {
      case 0: {
        String param = (String) arg0;
        return new ArrayList<>();
      }
      case 1: {
        ConversationId param = (ConversationId) arg0;
        // A concurrent set, so members can be added from several threads once the map hands it
        // out.
        return ConcurrentHashMap.newKeySet();
      }
      case 2: {
        ConversationId param = (ConversationId) arg0;
        return ConcurrentHashMap.newKeySet();
      }
      case 3: {
        ConversationId param = (ConversationId) arg0;
        return new SortedList<>(ConversationManager
            .cacheLimit, Endpoint.byDate);
      }
      case 4: {
        ConversationId param = (ConversationId) arg0;
        return new SortedList<>(ConversationManager
            .cacheLimit, Endpoint.byDate);
      }
      case 5: {
        ConversationId param = (ConversationId) arg0;
        return new SortedList<>(ConversationManager
            .cacheLimit,
            Endpoint.byDate);
      }
      case 6: {
        ConversationId param = (ConversationId) arg0;
        return new SortedList<>(ConversationManager
            .cacheLimit,
            Comparator.comparing(StoreFactory.referenceFactoryM));
      }
      case 7: {
        ConversationId param = (ConversationId) arg0;
        return ConcurrentHashMap.newKeySet();
      }
      case 8: {
        MessageKey param = (MessageKey) arg0;
        return ConcurrentHashMap.newKeySet();
      }
      case 9: {
        FederationID param = (FederationID) arg0;
        return new ActivityRecord();
      }
      case 10: {
        FederationID param = (FederationID) arg0;
        return new MemberState();
      }
      case 11: {
        EndpointID param = (EndpointID) arg0;
        return ConcurrentHashMap.newKeySet();
      }
      case 12: {
        // Kinds 12 and 13 create nothing. They return the entry's value, so the argument must be a
        // Map.Entry.
        return ((Map.Entry) arg0).getValue();
      }
      case 13: {
        return ((Map.Entry) arg0).getValue();
      }
      case 14: {
        FederationID param = (FederationID) arg0;
        // A CopyOnWriteArrayList lets readers iterate while others append, at the cost of copying
        // the array on each write.
        return new CopyOnWriteArrayList<>();
      }
      case 15: {
        String param = (String) arg0;
        return new CopyOnWriteArrayList<>();
      }
      case 16: {
        EndpointID param = (EndpointID) arg0;
        return new AtomicLong();
      }
      case 17: {
        FederationID param = (FederationID) arg0;
        return new CopyOnWriteArrayList<>();
      }
      case 18: {
        EndpointID param = (EndpointID) arg0;
        return new AtomicLong();
      }
      case 19: {
        FieldType param = (FieldType) arg0;
        return new ArrayList<>();
      }
      case 20: {
        FieldType param = (FieldType) arg0;
        return new ArrayList<>();
      }
      case 21: {
        FieldType param = (FieldType) arg0;
        return new ArrayList<>();
      }
      case 22:
      default: {
        FieldType param = (FieldType) arg0;
        return new ArrayList<>();
      }

    }
  }

  /**
   * Public, so callers may build further instances; the shared constants above already cover kinds
   * 0 to 22.
   */
  public CollectionFactory(int $type) {
    this.kind = $type;
  }
}
