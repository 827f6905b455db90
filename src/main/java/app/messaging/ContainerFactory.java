/*
 * Holds named factory lambdas, each a ContainerFactory, that map a key to a value. All but
 * arrayListFactory ignore their argument and build a new container: SortedList instances capped at
 * ConversationManager.cacheLimit and ordered by an Endpoint comparator, concurrent key sets, maps
 * and lists, plain ArrayList and HashMap, a MemberState or an AtomicLong.
 */
package app.messaging;

import app.endpoint.MemberState;
import app.model2.SortedList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Extending raw Function leaves apply(Object) as the one abstract method, so each lambda takes and
 * returns Object, and arrayListFactory must cast its argument to Endpoint to read its key.
 */
@FunctionalInterface
public interface ContainerFactory extends Function{
    /**
     * The ArrayList and HashMap factories give unsynchronized containers, unlike the concurrent
     * and copy-on-write ones.
     */
    ContainerFactory

            arrayListFactory = (reference) -> ((Endpoint) reference).key,
            sortedSetFactory = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit,
                    Endpoint.byDate),
            sortedSetFactoryD = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit,
                    Endpoint.byTitle),
            listFactoryE = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit, Endpoint.byTitle),
            keySetFactoryF = (convId) -> ConcurrentHashMap.newKeySet(),
            keySetFactoryG = (convId) -> ConcurrentHashMap.newKeySet(),
            queueFactoryH = (convId) -> new SortedList<>(
                    ConversationManager.cacheLimit, Endpoint.byRank),
            mapFactoryI = (type) -> new ConcurrentHashMap<>(),
            storeFactoryJ = (source) -> new MemberState(),
            listFactoryK = (type) -> new CopyOnWriteArrayList<>(),
            keySetFactoryL = (source) -> ConcurrentHashMap.newKeySet(),
            listFactoryM = (source) -> new CopyOnWriteArrayList<>(),
            listFactoryN = (channelId) -> new ArrayList<>(),
            listFactoryO = (source) -> new CopyOnWriteArrayList<>(),
            atomicFactoryP = (source) -> new AtomicLong(),
            mapFactoryQ = (source) -> new HashMap<>(),
            listFactoryR = (key) -> new ArrayList<>(),
            listFactoryS = (key) -> new ArrayList<>(),
            listFactoryT = (key) -> new ArrayList<>(),
            listFactoryU = (key) -> new ArrayList<>(),
            NEW_MAP = (key) -> new java.util.HashMap<>();
}
