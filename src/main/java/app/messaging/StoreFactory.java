/*
 * Holds named factory lambdas in the same style as ContainerFactory. Most ignore their argument
 * and build a new container: concurrent key sets, SortedList instances ordered by an Endpoint
 * comparator or a ValueFactory lookup, a TrendTracker, an ActivityRecord, or concurrent or plain
 * lists and maps. keyOfReference, referenceFactoryL and referenceFactoryM instead cast the
 * argument to Endpoint and return its key.
 */
package app.messaging;

import app.dispatch.ChannelReceiver;
import app.endpoint.ActivityRecord;
import app.fetch.ValueFactory;
import app.model2.SortedList;
import app.model2.TrendTracker;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Because the interface extends raw Function, its abstract method is apply(Object), and these
 * constants can be passed wherever a raw Function is taken, as keyOfReference is to
 * Comparator.comparing.
 */
@FunctionalInterface
public interface StoreFactory extends Function {
    /**
     * valuesOfTree, childSetFactory and valuesOfMap are the same object as keySetFactory.
     * sortedByEntryKey names keyOfReference, which is declared below it, only inside its lambda
     * body. The field is therefore read when the factory runs, after interface initialization.
     * queueFactoryE and queueFactoryI cap their lists at 3 rather than at cacheLimit.
     */
    StoreFactory
            keySetFactory = (convId) -> ConcurrentHashMap.newKeySet(),
            // a parent's set of child conversation ids
            valuesOfTree = keySetFactory, childSetFactory = keySetFactory, valuesOfMap = keySetFactory,
            sortedByG = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit,
                    Comparator.comparing(ValueFactory.lookupValues)),
            sortedByH = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit,
                    Comparator.comparing(ValueFactory.lookupResultValues)),
            queueFactoryE = (source) -> new SortedList<>(3, Endpoint.byTitle),
            setFactoryF = (convId) -> new TrendTracker(),
            sortedByEntryKey = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit,
                    Comparator.comparing(StoreFactory.keyOfReference)),
            keyOfReference = (reference) -> ((Endpoint) reference).key,
            queueFactoryI = (source) -> new SortedList<>(3, Endpoint.byRank),
            queueFactoryJ = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit, Endpoint.byTitle),
            queueFactoryK = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit, Endpoint.byDate),
            referenceFactoryL = (reference) -> ((Endpoint) reference).key,
            referenceFactoryM = (reference) -> ((Endpoint) reference).key,
            listFactoryN = (source) -> new CopyOnWriteArrayList<>(),
            mapFactoryO = (source) -> new ActivityRecord(),
            listFactoryP = (source) -> new CopyOnWriteArrayList<>(),
            setFactoryQ = (source) -> ConcurrentHashMap.newKeySet(),
            setFactoryS = (source) -> ConcurrentHashMap.newKeySet(),
            listFactoryT = (type) -> new CopyOnWriteArrayList<>(),
            listFactoryU = (source) -> new CopyOnWriteArrayList<>(),
            mapFactoryV = (convId) -> new HashMap<>(),
            mapFactoryW = (convId) -> new HashMap<>(),
            listFactoryX = (type) -> new ArrayList<>(),
            listFactoryY = (type) -> new ArrayList<>(),
            listFactoryZ = (type) -> new ArrayList<>(),
            listFactoryA = (type) -> new ArrayList<>();
}
