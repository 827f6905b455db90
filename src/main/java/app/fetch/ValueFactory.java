/*
 * One Function class whose behaviour is chosen by an integer kind, with a shared instance per kind
 * exposed as constants. apply switches on kind. Kind 0 maps a MessageNode to its negated creation
 * time. Kinds 2, 5 and 6 map an Endpoint to its key, and kind 14 casts its input to String. The
 * remaining kinds ignore the input and return a fresh container: a concurrent key set, a
 * SortedList bounded by ConversationManager.cacheLimit, a CopyOnWriteArrayList, a MemberState, an
 * AtomicLong, a HashMap or an ArrayList.
 */
package app.fetch;

import app.dispatch.Navigator;
import app.dispatch.Transporter;
import app.messaging.ConversationManager;
import app.messaging.Endpoint;
import app.messaging.StoreFactory;
import app.model2.SortedList;
import app.projection.LookupService;
import app.endpoint.EndpointManager;
import app.endpoint.MemberState;
import app.subscription3.SubscriptionManager;
import app.sync.DatabaseVersionSynchronizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.logging.Logger;


import kotlin.jvm.internal.Intrinsics;

public final class ValueFactory implements Function {
    /**
     * A sort key for message nodes; because the time is negated, ascending order lists the newest
     * message first.
     */
    public static final ValueFactory negatedMessageCount = new ValueFactory(0);
    public static final ValueFactory sessionKeySet = new ValueFactory(1);
    public static final ValueFactory conversationKeySet = new ValueFactory(2);
    public static final ValueFactory lookupKeySet = new ValueFactory(3);
    public static final ValueFactory pendingKeySet = new ValueFactory(4);
    public static final ValueFactory lookupValues = new ValueFactory(5);
    public static final ValueFactory lookupResultValues = new ValueFactory(6);
    public static final ValueFactory recentKeySet = new ValueFactory(7);
    public static final ValueFactory sortedCache = new ValueFactory(8);
    public static final ValueFactory sortedByTimeCache = new ValueFactory(9);
    public static final ValueFactory evictionKeySet = new ValueFactory(10);
    public static final ValueFactory pollKeySet = new ValueFactory(11);
    public static final ValueFactory retryKeySet = new ValueFactory(12);
    public static final ValueFactory listenerKeySet = new ValueFactory(13);
    public static final ValueFactory identity = new ValueFactory(14);
    public static final ValueFactory observerKeySet = new ValueFactory(15);
    public static final ValueFactory counterCell = new ValueFactory(16);
    public static final ValueFactory hashMapCache = new ValueFactory(17);
    public static final ValueFactory messageList = new ValueFactory(18);

    /* Selects which value this function produces. */
    public final int kind;
    public static final ValueFactory threadSafeList = new ValueFactory(19);
    public static final ValueFactory eventList = new ValueFactory(20);

    public static final ValueFactory resultList = new ValueFactory(21);

    /**
     * There is no range check, so any kind outside 0 to 20 behaves like the default branch.
     */
    public ValueFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Logger logger;
        switch (this.kind) {
            case 0:
                MiviViaRepository.MessageNode messageNode = (MiviViaRepository.MessageNode) obj;
                MiviViaRepository miviViaRepository = MiviViaRepository.INSTANCE;
                // A null node fails here with a named-parameter error before any field is read.
                Intrinsics.checkNotNullParameter(messageNode, "messageNode");
                // Creation times 1000 and 2000 become -1000 and -2000, so an ascending sort puts
                // the 2000 message first.
                return messageNode.message.createdTime * (-1);
            case 1:
                logger = ConversationManager.logger;
                // Each call returns a new concurrent key set, so callers never share one instance.
                return ConcurrentHashMap.newKeySet();
            case 2:
                logger = ConversationManager.logger;
                // The input is cast to Endpoint, so any other type throws ClassCastException;
                // kinds 5 and 6 behave the same way.
                return ((Endpoint) obj).key;
            case 3:
                logger = ConversationManager.logger;
                return ConcurrentHashMap.newKeySet();
            case 4:
                logger = ConversationManager.logger;
                return ConcurrentHashMap.newKeySet();
            case 5:
                logger = ConversationManager.logger;
                return ((Endpoint) obj).key;
            case 6:
                logger = ConversationManager.logger;
                return ((Endpoint) obj).key;
            case 7:
                // The list takes ConversationManager.cacheLimit as its first argument and is
                // ordered by Endpoint.byDate.
                return new SortedList<>(ConversationManager.cacheLimit, Endpoint.byDate);
            case 8:
                // This is the same kind of bounded list, ordered by the value
                // StoreFactory.keyOfReference extracts from each element.
                return new SortedList<>(ConversationManager.cacheLimit, Comparator.comparing(StoreFactory.keyOfReference));
            case 9:
                File endpointDir = EndpointManager.endpointDir;
                // Returns a new copy-on-write list; iteration works on a snapshot, so writers on
                // other threads never cause ConcurrentModificationException.
                return new CopyOnWriteArrayList();
            case 10:
                return new MemberState();
            case 11:
                logger = Navigator.logger;
                return ConcurrentHashMap.newKeySet();
            case 12:
                logger = Transporter.logger;
                return ConcurrentHashMap.newKeySet();
            case 13:
                return ConcurrentHashMap.newKeySet();
            case 14:
                // Returns its input unchanged as a String; a non-String input throws
                // ClassCastException.
                return (String) obj;
            case 15:
                logger = SubscriptionManager.logger;
                return ConcurrentHashMap.newKeySet();
            case 16:
                logger = DatabaseVersionSynchronizer.LOG;
                // A fresh counter starting at zero.
                return new AtomicLong();
            case 17:
                logger = DatabaseVersionSynchronizer.LOG;
                return new HashMap();
            case 18:
                logger = LookupService.LOG;
                return new ArrayList();
            case 19:
                logger = LookupService.LOG;
                return new ArrayList();
            case 20:
                logger = LookupService.LOG;
                return new ArrayList();
            // Kind 21 and any other unlisted kind land here.
            default:
                logger = LookupService.LOG;
                return new ArrayList();
        }
    }
}
