/*
 * Keeps every conversation this node takes part in as encrypted files under a per-domain
 * directory, fronted by three loading caches (conversations, post summaries, metadata) and by id
 * sets grouped by ProductArea. The static initializer creates the directories and caches, loads
 * the outcast, deletion and vote journals, scans the conversation directory, and starts the
 * indexing thread and the event dispatcher thread. Mutating methods mostly follow one path: load
 * through getConversation, change the object, saveConversation, updateMetaData, then enqueueEvent
 * and sendToMembers or a broadcast. In coreMode, extra sorted lists and child maps index public
 * posts and communities so that getChildren can page through them. updateConversation,
 * addChildMessage and deleteOwnedConversation serialize on conversationLock, and metadata
 * recomputation serializes on metaDataLock.
 */
package app.messaging;

import app.contacts.PeerDirectory;
import app.dispatch.EncryptedPayload;
import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.keystore.SecurityManager;
import app.message2.BodyPart;
import app.message2.CollectionFactory;
import app.message2.ContentItem;
import app.message2.ErrorCode;
import app.message2.ContentBuilder;
import app.message2.Listener;
import app.model2.ActionType;
import app.model2.Cache;
import app.model2.CacheSelector;
import app.model2.EntryWriter;
import app.model2.ItemType;
import app.model2.SortedList;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.projection.SortOrder;
import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.messaging.StoreFactory;
import app.sync.DatabaseVersionSynchronizer;
import app.telemetry.TelemetryEvent;
import app.text.JsonObject;
import app.text.ReaderException;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PeerState;
import app.intent.TaskRunnable;
import app.util2.AppUtils;
import app.wire.ListCollector;
import app.wire.ListCollector2;
import app.wire.OSAdapter;
import app.wire.PayloadDispatcher;
import app.wire.ValidationException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages persistence and caching of conversations
 */
public final class ConversationManager
{
  // my vault file system
  public static ConversationId vaultConversationId;
  /**
   * Cached id of the jump gate, filled by getOrCreateJumpGate. updateConversation sets it back to
   * null when it adopts an older gate from my federation, which makes the next lookup scan the
   * jumpGate type set again instead of using a stale id.
   */
  public static ConversationId jumpGateConversationId;
  public static final Logger logger = Logger.getLogger(ConversationManager.class.getSimpleName());
  /** The logger under the name other classes read. */
  public static final Logger LOG = logger;
  // change listeners
  public static final CopyOnWriteArrayList<ConversationListener> listeners = new CopyOnWriteArrayList<>();
  /** The same listener list, under the name the app's listeners register with. */
  public static final CopyOnWriteArrayList<ConversationListener> conversationListeners = listeners;
  public static final CopyOnWriteArrayList<TreeListener> observers = new CopyOnWriteArrayList<>();
  /**
   * Every change notification passes through enqueueEvent into this unbounded queue, and
   * EventDispatcher.INSTANCE runs on the thread that the initializer starts last. shutdown drops
   * the pending events and then offers a single shutdown event, so that event is the last one the
   * queue holds.
   */
  public static final BlockingQueue<ConversationChangeEvent> eventQueue = new LinkedBlockingQueue<>();
  // all the conversations I'm involved in organized by type
  public static final ConcurrentMap<ProductArea, Set<ConversationId>> conversationIdsByType = new ConcurrentHashMap<>();
  // All the conversations I'm involved in
  public static final Set<ConversationId> conversationIds = ConcurrentHashMap.newKeySet();
  /**
   * Reentrant on purpose: updateConversation holds it while it calls itself for every ancestor of
   * a post and while it calls deleteConversation, and purgeConversation can reach
   * updateConversation for the vault from inside deleteOwnedConversation. A non-reentrant lock
   * would deadlock on the first nested call.
   */
  public static final transient ReentrantLock conversationLock = new ReentrantLock();
  /**
   * Guards the read-modify-write of metadata fields. updateMetaDataFromMessageKey and
   * refreshMetaData take it and then call updateConversationMetaCounts, which takes it again, so
   * it has to stay reentrant.
   */
  public static final transient ReentrantLock metaDataLock = new ReentrantLock();
  /**
   * Set to false once by shutdown. That both makes shutdown run only once and ends the polling
   * loop in waitForStart.
   */
  public static boolean running = true;
  /**
   * waitForStart keeps sleeping in one-second steps while both this flag and running are true.
   * getConversationsOfType and isConversationKnown therefore block their callers until one of the
   * two flags turns false.
   */
  public static boolean keepWaiting = true;
  /**
   * Counted down once the key vault is loaded: the indexing reads the conversation files with its key.
   */
  public static final CountDownLatch vaultLoaded = new CountDownLatch(1);
  /**
   * Monitor for the creation branch of getVault. Two threads that both find no vault enter it one
   * after the other, and the second one sees vaultConversationId already set and loads that vault
   * instead of creating another one.
   */
  public static final Object vaultLock = new Object();
  /**
   * One TrendTracker per conversation. The initializer loads it from the "conversationVoteJournal"
   * cache entry, and castVote rewrites the whole entry each time a vote changes something, or
   * deletes the entry once the map is empty.
   */
  public static final ConcurrentMap<ConversationId, TrendTracker> voteJournal = new ConcurrentHashMap<>();
  /**
   * Fixed when the class loads. When it is true, the public-conversation indexes below are created
   * and the core branches run. When it is false, those collections stay null, so every use of them
   * sits behind a coreMode check.
   */
  public static final boolean coreMode = EndpointManager.getSelf().isMcp();
  /**
   * Incremented in updateConversation for every public post put on the core, for adds and updates
   * alike, and before the check that purges a post without a parent.
   */
  public static final AtomicLong postCount = new AtomicLong();
  public static final AtomicLong updateCount = new AtomicLong();
  /**
   * Incremented in purgeConversation each time a community is purged on the core.
   */
  public static final AtomicLong communityCount = new AtomicLong();
  public static final AtomicLong removedSubscriptionCount = new AtomicLong();
  /**
   * 2,000,000 when the JVM's totalMemory exceeds 100,000,000,000 bytes, otherwise 10,000. The
   * cache capacities in the initializer are computed separately from totalMemory and do not read
   * this value.
   */
  public static final int cacheLimit = Runtime.getRuntime().totalMemory() > 100_000_000_000L ? 2_000_000 : 10_000;
  /**
   * At most one pending publisher per post id. While an entry is present,
   * putConversationWithResult refuses another put of the same post and returns false.
   * clearPublisher removes the entry when the publication ends.
   */
  public static final ConcurrentMap<ConversationId, ConversationPublisher> publishers = new ConcurrentHashMap<>();
  /**
   * Publishers grouped by the EndpointID passed as messageKey to putConversationWithResult.
   * publishNextPublisher starts only element 0 of the owner's list, and clearPublisher removes the
   * finished one and calls it again, so one owner's posts are published one at a time.
   */
  public static final ConcurrentMap<EndpointID, SortedList<ConversationPublisher>> publishersByOwner = new ConcurrentHashMap<>();
  /**
   * Root of the conversation files. Each conversation is stored as root/domain/uuid and its
   * metadata next to it as uuid-MetaData (see conversationFile and metaDataFile). It is not final
   * because the initializer picks the root from the conversationHome property.
   */
  public static File conversationDirectory;
  /**
   * Holds one encrypted publisher file per post, named by the post's uuid. savePublisher writes it
   * and clearPublisher deletes it.
   */
  public static final File publisherDirectory;
  /**
   * Holds the encrypted copy that sendPending writes before a put transaction.
   * deletePendingConversation removes it once the outcome is known.
   */
  public static final File pendingPublicationDirectory;
  /**
   * Loader-backed cache: a miss in getConversation calls loadConversation, which reads and
   * decrypts the file and returns null when it is absent or unreadable. saveConversation puts the
   * in-memory object, so later reads return that same instance.
   */
  public static Cache<ConversationId, Conversation> conversationCache;
  /**
   * Loader-backed by createPostSummary. Each change to a post removes its entry so that the next
   * getPost rebuilds it, and saveConversation on the core stores a freshly built summary directly.
   */
  public static Cache<ConversationId, ConversationSummary> postCache;
  /**
   * Loader-backed by getMetaDataFrom. saveMetaData puts into it before writing the file, so reads
   * see the new values even when the write fails.
   */
  public static Cache<ConversationId, ConversationMetadata> metaDataCache;
  // Mapping of all the children conversation ids for every parent
  public static ConcurrentMap<ConversationId, Set<ConversationId>> childIdsByParent;
  /**
   * Top-level core lists for conversations without a parent. recentPosts is ordered by
   * Endpoint.byTitle, recentCommunities by byRank and recentConversations by byDate. getChildren
   * pages through them when parentId is null.
   */
  public static SortedList<Endpoint> recentPosts;
  public static SortedList<Endpoint> recentCommunities;
  public static SortedList<Endpoint> recentConversations;
  /**
   * Per-community lists of parentless-community children on the core, created on demand by
   * updateConversation with the factories given there. getChildren reads communityChildren for
   * sort kinds 0 and 1, communityPostsSorted for 2 and 3, and communityPosts for 4 and 5.
   */
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> communityPosts;
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> communityPostsSorted;
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> communityChildren;
  /**
   * postChildren, postChildrenSorted and communityChildrenSorted are created for a parent id by
   * updateChildrenSorted. updateConversation adds or reinserts each public post into all three,
   * and unlinkPost filters it out of all three.
   */
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> postChildren;
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> postChildrenSorted;
  public static ConcurrentMap<ConversationId, SortedList<Endpoint>> communityChildrenSorted;
  /**
   * One ThreadNode per post id on the core. addMessages and addChildMessage feed new chunks to it
   * only when an entry exists, and purgeConversation removes the entry for a purged post.
   */
  public static ConcurrentMap<ConversationId, ThreadNode> messageIndexes;
  /**
   * isOutcast consults only the long-term part. handleOutcast adds to the long-term part,
   * restoreOutcast adds to the short-term part, and both persist the whole state through
   * saveOutcastConversations.
   */
  public static RecentReferenceCache outcastConversations;
  /**
   * Tombstones keyed by conversation id, each with a version. updateConversation drops a put when
   * isDeleted reports the id as deleted for the put's modifiedTime. Deletion paths use
   * markDeleted, while leaving and outcasting use markPinned.
   */
  public static DeletionLog deletedConversations;
  
  /**
   * The order matters. The directories and caches must exist before files are scanned, and every
   * ProductArea must have an id set before the scan registers conversations. Publishers are
   * restored by the indexing, once the vault is loaded and the conversations indexed.
   */
  static
  {
    // The conversationHome system property moves only the conversation files. Publisher and
    // pending directories below stay under the OS data directory either way.
    String conversationHome = System.getProperty("conversationHome");
    if (conversationHome == null) {
      conversationDirectory = new File(OSAdapter.getDataDirectory(), "conversations");
    } else {
      conversationDirectory = new File(conversationHome, "conversations");
    }
    File directory = conversationDirectory;
    // mkdirs returns true only when it created the directory, so this message appears only on a
    // run that starts without the directory.
    if (directory.mkdirs()) {
      logger.log(Level.INFO, "Created directory {0}", directory);
    }
  
    publisherDirectory = new File(OSAdapter.getDataDirectory(), "publisher");
    if (publisherDirectory.mkdirs()) {
      logger.log(Level.INFO, "Created publisher director {0}", publisherDirectory);
    }
  
    pendingPublicationDirectory = new File(OSAdapter.getDataDirectory(), "pendingPublication");
    if (pendingPublicationDirectory.mkdirs()) {
      logger.log(Level.INFO, "Created pending publication directory {0}", pendingPublicationDirectory);
    }
    
    // We need to estimate the cache capacity based on available memory
    double memory = Runtime.getRuntime().totalMemory();
    // Big-memory branch: each cache gets 80% of totalMemory divided by 1,500,000 entries. For
    // example, 200,000,000,000 bytes gives 200e9 × 0.8 / 1.5e6 = 106,666 entries, and the cast to
    // int truncates the fraction. The processor count is passed as the last cache argument.
    if (memory > 100_000_000_000L) {
      int memoryLimit = (int)(memory * 0.80 / 1_500_000);
      logger.log(Level.INFO, "Big memory Model: Total memory is {0} ==> set conversation LRU Cache capacity to {1}", new Object[]{memory, memoryLimit});
      conversationCache = new Cache<>(ConversationManager::loadConversation, memoryLimit, 0.75f, memoryLimit, Runtime.getRuntime().availableProcessors());
      postCache = new Cache<>(ConversationManager::createPostSummary, memoryLimit, 0.75f, memoryLimit, Runtime.getRuntime().availableProcessors());
      metaDataCache = new Cache<>(ConversationManager::getMetaDataFrom, memoryLimit, 0.75f, memoryLimit, Runtime.getRuntime().availableProcessors());
      childIdsByParent = new ConcurrentHashMap<>(10_000, 0.75f, Runtime.getRuntime().availableProcessors());
      // The core indexes only exist when coreMode is true, here with an initial capacity of 10,000
      // each.
      if (coreMode) {
        recentPosts = new SortedList<>(10_000, Endpoint.byTitle);
        recentCommunities = new SortedList<>(10_000, Endpoint.byRank);
        recentConversations = new SortedList<>(10_000, Endpoint.byDate);
        communityPosts = new ConcurrentHashMap<>(10_000);
        communityPostsSorted = new ConcurrentHashMap<>(10_000);
        communityChildren = new ConcurrentHashMap<>(10_000);
        postChildren = new ConcurrentHashMap<>(10_000);
        postChildrenSorted = new ConcurrentHashMap<>(10_000);
        communityChildrenSorted = new ConcurrentHashMap<>(10_000);
        messageIndexes = new ConcurrentHashMap<>(10_000);
      }
    } else {
      // on small memory systems limit the cache size
      int maxMem = (int) Math.max(memory / 10d / 500_000d, 200d);
      logger.log(Level.INFO, "Total memory is {0} ==> set conversation LRU Cache capacity to {1}", new Object[]{memory, maxMem});
      conversationCache = new Cache<>(ConversationManager::loadConversation, maxMem, 0.75f, maxMem, Runtime.getRuntime().availableProcessors());
      postCache = new Cache<>(ConversationManager::createPostSummary, maxMem, 0.75f, maxMem, Runtime.getRuntime().availableProcessors());
      metaDataCache = new Cache<>(ConversationManager::getMetaDataFrom, maxMem, 0.75f, maxMem, Runtime.getRuntime().availableProcessors());
      childIdsByParent = new ConcurrentHashMap<>(1000, 0.75f);
      // Same core indexes as in the big-memory branch, each starting with a capacity of 100.
      if (coreMode) {
        recentPosts = new SortedList<>(100, Endpoint.byTitle);
        recentCommunities = new SortedList<>(100, Endpoint.byRank);
        recentConversations = new SortedList<>(100, Endpoint.byDate);
        communityPosts = new ConcurrentHashMap<>(100);
        communityPostsSorted = new ConcurrentHashMap<>(100);
        communityChildren = new ConcurrentHashMap<>(100);
        recentConversations = new SortedList<>(100, Endpoint.byDate);
        postChildren = new ConcurrentHashMap<>(100);
        postChildrenSorted = new ConcurrentHashMap<>(100);
        communityChildrenSorted = new ConcurrentHashMap<>(100);
        messageIndexes = new ConcurrentHashMap<>(100);
      }
    }
    
    // Load Outcast conversation list
    CacheEntry outcast = CacheStore.load("outcastConversations");
    // A malformed outcast file is deleted, and an empty outcast list is used for this run.
    if (!outcast.isMissing()) {
      logger.log(Level.FINE, "Detected outcast conversations to load");
      try {
        JsonObject object = outcast.read();
        RecentReferenceCache loaded = new RecentReferenceCache();
        // Keys are replayed into a fresh cache that is assigned to the field only after the whole
        // object has been read. A parse failure therefore never leaves a partly filled cache in
        // place, and the catch installs an empty one.
        object.keys().forEach(new MapVisitor(object, loaded));
        outcastConversations = loaded;
        logger.log(Level.FINE, "There are {0} outcast conversations", loaded.longTermCache.keySet().size());
      } catch (ReaderException e) {
        logger.log(Level.WARNING, "Malformed outcast conversations file", e);
        outcast.delete();
        outcastConversations = new RecentReferenceCache();
      }
    } else {
      outcastConversations = new RecentReferenceCache();
      logger.log(Level.FINER, "There are no outcast conversations");
    }
    
    // Load deleted conversations list
    CacheEntry deleted = CacheStore.load("deletedConversations");
    if (!deleted.isMissing()) {
      // A missing entry yields an empty DeletionLog. A present one is parsed from its text form
      // with DeletionLog.fromArray.
      deletedConversations = DeletionLog.fromArray(deleted.readText());
    } else {
      deletedConversations = new DeletionLog();
    }
    
    // pre map all possible conversation types
    for (ProductArea topic : ProductArea.values()) {
      // Every ProductArea gets an empty concurrent set before any conversation is registered.
      // saveConversation and purgeConversation call conversationIdsByType.get(type).add/remove
      // without a null check, so they rely on this pre-mapping as long as the map has not been
      // cleared by shutdown.
      conversationIdsByType.put(topic, ConcurrentHashMap.newKeySet());
    }
    logger.log(Level.FINE, "Created map for {0} different conversation types", conversationIdsByType.size());
    // Walk the file system for any conversations
    double start = System.nanoTime();
    // The directory walk runs synchronously on the class-initializing thread, passing each path to
    // CleanupAction.FILE_CLEANUP_CONSUMER. The log that follows reports conversationIds.size(),
    // with elapsed nanoseconds divided by 1,000,000 to give milliseconds.
    AppUtils.walkPaths(conversationDirectory, false).forEach(CleanupAction.FILE_CLEANUP_CONSUMER);
    logger.log(Level.INFO, "Discovered {0} conversations in the file system in {1} ms", new Object[]{conversationIds.size(), (System.nanoTime() - start) / 1_000_000.0d});
    // The indexing thread starts only after the scan, and it runs alongside the rest of this
    // initializer and any later callers.
    new Thread(new TaskRunnable(new HashSet()), "Indexing conversations").start();
    
    // Load vote journal
    CacheEntry votes = CacheStore.load("conversationVoteJournal");
    if (!votes.isMissing()) {
      logger.log(Level.FINE, "Detected conversation vote journal to load");
      try {
        JsonObject object = votes.read();
        for (String key : object.keys()) {
          // Entries are put one by one as they parse. If a later key fails, the entries already
          // read stay in voteJournal while the file itself is deleted.
          voteJournal.put(ConversationId.fromJsonString(key), TrendTracker.fromJson(object.getObject(key)));
        }
        logger.log(Level.FINE, "There are {0} conversation vote journal entries", voteJournal.size());
      } catch (ReaderException e) {
        logger.log(Level.WARNING, "Malformed conversations vote journal file", e);
        votes.delete();
      }
    } else {
      logger.log(Level.FINER, "There are no conversation vote journal entries");
    }
    
    // Start the event dispatcher
    new Thread(EventDispatcher.INSTANCE, "Conversation event dispatcher").start();
  }
  
  /**
   * Save the long term outcast conversations list
   */
  public static synchronized void saveOutcastConversations()
  {
    // Synchronized on the class, so two savers never interleave their writes. The whole outcast
    // state is rewritten each time, not appended.
    CacheEntry outcast = CacheStore.open("outcastConversations");
    outcast.write(outcastConversations.toState());
    outcast.flush();
    logger.log(Level.FINER, "There are now {0} outcast conversations", (long) outcastConversations.longTermCache.size());
  }
  
  /**
   * Save the deleted conversations list
   */
  public static synchronized void saveDeletedConversations()
  {
    // Class-synchronized like saveOutcastConversations. The whole tombstone list is written as an
    // array and flushed on each call.
    CacheEntry deleted = CacheStore.open("deletedConversations");
    deleted.writeArray(deletedConversations.toArray());
    deleted.flush();
  }
  
  /** The jump gate, under the name the recovery and federation interactors call. */
  public static Conversation getJumpGate()
  {
    return getOrCreateJumpGate();
  }
  
  /**
   * Returns the jump gate. It uses the cached id when one is set, otherwise the first jumpGate
   * conversation whose id is in my federation's domain, caching that id. When neither yields a
   * conversation, for example because the cached id now loads as null after a purge, it creates an
   * empty jumpGate conversation with an empty title and caches its id.
   */
  public static Conversation getOrCreateJumpGate()
  {
    ProductArea topic = ProductArea.jumpGate;
    ConversationId gateId = jumpGateConversationId;
    Conversation jumpGate = null;
    if (gateId != null) {
      jumpGate = getConversation(gateId);
    } else {
      List<ConversationId> gates = getConversationsOfType(topic);
      if (!gates.isEmpty()) {
        FederationID self = EndpointManager.getMyFederationId();
        for (ConversationId conversationId : gates) {
          // only the first gate of my federation is considered
          if (conversationId.isInDomain(self)) {
            jumpGate = getConversation(conversationId);
            if (jumpGate != null) {
              jumpGateConversationId = jumpGate.creator;
            }
            // The loop stops at the first id in my domain even when that conversation fails to
            // load, so a missing gate leads to creation rather than to a try on the next id.
            break;
          }
        }
      }
    }
    
    if (jumpGate == null) {
      jumpGate = createEmptyConversation("", null, null, topic);
      jumpGateConversationId = jumpGate.creator;
    }
    
    return jumpGate;
  }
  
  public static void savePublisher(ConversationPublisher publication)
  {
    long start = System.nanoTime();
    ConversationId conversationId = publication.config.creator;
    JsonObject json = publication.toJson();
    try {
      EncryptedPayload payload = new EncryptedPayload();
      // The publisher JSON is wrapped as a helper message and encrypted with the current key
      // timestamp. A ReaderException is only logged, and the caller is not told whether the file
      // was written.
      payload.encrypt(SecurityManager.Holder.INSTANCE.keyTimestamp, Message.newHelper(json).toString());
      Path path = new File(publisherDirectory, conversationId.uuidString()).toPath();
      if (AppUtils.writeLockedFile(path, payload, logger)) {
        // log for performance reasons
        logger.log(Level.FINER, "Saved publisher for conversation {0} in {1} ns", new Object[]{conversationId, System.nanoTime() - start});
      }
    } catch (ReaderException e) {
      logger.log(Level.WARNING, "Failed to save publisher", e);
    }
  }
  
  public static MessageKey getParentKey(ConversationId topicId, MessageKey messageId)
  {
    Conversation conversation = getConversation(topicId);
    // Null when the conversation is unknown. Otherwise the parent lookup is left to the
    // conversation's message journal.
    return conversation != null ? conversation.messages.getParent(messageId) : null;
  }
  
  /**
   * Returns the first vault if there is one
   * If there is not, it creates one and returns it
   *
   * @return The conversation encapsulating the vault
   */
  public static Conversation getVault()
  {
    ConversationId vaultId = vaultConversationId;
    Conversation vault;
    // The fast path reads the cached id without locking. Only when no vault-type conversation
    // loads does the code lock vaultLock and recheck the id, so that a concurrent creator's vault
    // is reused.
    if (vaultId == null) {
      ProductArea vaultTopic = ProductArea.vaultFileSystem;
      ArrayList<Conversation> all = new ArrayList<>();
      // Vault-type conversations are collected into all, and only element 0 is used further on.
      getConversationsOfType(vaultTopic).forEach(new ListCollector(all, 1));
      if (all.isEmpty()) {
        synchronized (vaultLock) {
          ConversationId current = vaultConversationId;
          vault = null;
          if (current == null) {
            logger.log(Level.INFO, "Creating vault file system");
            vault = createEmptyConversation("", null, null, vaultTopic);
            vaultConversationId = vault.creator;
          } else {
            vault = getConversation(current);
          }
        }
      } else {
        vault = all.get(0);
        vaultConversationId = vault.creator;
      }
    } else {
      vault = getConversation(vaultId);
    }
    
    return vault;
  }
  
  public static void addSubscriber(ConversationId conversationId, EndpointID sender, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    FederationID subscriber = EndpointManager.getMember(sender);
    // Either an unknown conversation or a sender with no federation member mapping ends here with
    // only a warning.
    if (conversation == null || subscriber == null) {
      logger.log(Level.WARNING, "Could not found conversation {0} to add subscriber to", conversationId);
    } else if (!canModerate(conversation) || coreMode) {
      logger.log(Level.WARNING, "{0} sent me an accept conversation {1} for a conversation that I do not own", new Object[]{sender, conversationId});
    } else {
      List<FederationID> existingSubscribers = conversation.getParticipants();
      boolean changed;
      
      changed = conversation.participants.markSubscribed(subscriber, targetVersion);
      if (changed) {
        // modifiedTime only moves forward. For example, with modifiedTime 500 and targetVersion
        // 300 it stays 500, while a targetVersion of 700 raises it to 700.
        conversation.modifiedTime = Math.max(conversation.modifiedTime, targetVersion);
      }
      
      if (changed) {
        saveConversation(conversation);
        // update meta
        updateMetaData(conversationId);
        enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.add, ItemType.subscriber, null));
        Transporter transporter = Transporter.Holder.INSTANCE;
        List<FederationID> newSubscribers = Collections.singletonList(subscriber);
        // broadcast conversation to new subscriber
        transporter.broadcastToFederations(newSubscribers, Message.newPutConversation(conversation));
        // broadcast subscriber list to existing subscribers
        if (!existingSubscribers.isEmpty()) {
          transporter.broadcastToFederations(existingSubscribers, Message.newAddSubscribersToConversation(conversationId, newSubscribers, false, targetVersion));
        }
        
        EndpointManager.notifyMembers(subscriber);
      }
    }
  }
  
  public static void addMessages(ConversationId conversationId, MessageKey sender, List<MessageKey> messages, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null) {
      logger.log(Level.WARNING, "Unable to find conversation {0}", conversationId);
    } else {
      MessageReferenceJournal journal = conversation.messages;
      // map-then-reduce evaluates MessageAdder for every key, since reduce consumes the whole
      // stream, so all messages are offered to the journal. changed is true if any one of them was
      // new.
      boolean changed = messages.stream().map(new MessageAdder(journal, sender, targetVersion)).reduce(Boolean.FALSE, Boolean::logicalOr);
      
      if (changed) {
        // save the conversation
        saveConversation(conversation);
        // update meta
        updateMetaData(conversationId);
        logger.log(Level.FINER, "Added messages {0} to conversation {1}", new Object[]{messages, conversationId});
        
        // On the core, a post drops its cached summary, feeds the new chunks to its thread index
        // and ItemHandler, and forwards the addition to members. Everywhere else, the UI gets an
        // event instead.
        if (conversation.isPost() && coreMode) {
          // invalidate the current post object
          postCache.remove(conversationId);
          // get chunks
          List<ChunkRecord> chunks = MessageManager.getMessages(messages, true);
          if (!chunks.isEmpty()) {
            ThreadNode index = messageIndexes.get(conversationId);
            if (index != null) {
              index.addPosts(sender, chunks);
            }
            chunks.forEach(new ItemHandler(conversation, 2));
          }
          sendToMembers(conversation, Message.newAddMessagesToConversation(conversationId, sender, messages, targetVersion));
        } else {
          enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.add, ItemType.message, messages));
          // The author is taken from the first key only. Sessions of that author's endpoints are
          // touched with count equal to the number of keys, for example 3 for a batch of three.
          FederationID author = messages.get(0).type;
          long count = messages.size();
          List<EndpointID> endpoints = EndpointManager.getEndpoints(author);
          endpoints.forEach(new SessionTouchConsumer(count, 1));
        }
        // start tracking messages
        messages.forEach(new ConversationTask(conversationId, 3));
      } else {
        logger.log(Level.FINEST, "No new messages were added to conversation {0}", conversationId);
      }
    }
  }
  
  public static void addModerators(ConversationId conversationId, List<FederationID> moderators, boolean accepted, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null) {
      logger.log(Level.WARNING, "Conversation {0} not found", conversationId);
    } else {
      boolean changed;
      RoleRegistry participants = conversation.participants;
      if (accepted) {
        // accepted selects ParticipantUpdater mode 3 and otherwise mode 1. Each peer is applied,
        // and modifiedTime is raised only when at least one of them changed.
        changed = moderators.stream().map(new ParticipantUpdater(participants, targetVersion, 3)).reduce(Boolean.FALSE, Boolean::logicalOr);
        if (changed) {
          conversation.modifiedTime = Math.max(conversation.modifiedTime, targetVersion);
        }
      } else {
        changed = moderators.stream().map(new ParticipantUpdater(participants, targetVersion, 1)).reduce(Boolean.FALSE, Boolean::logicalOr);
        if (changed) {
          conversation.modifiedTime = Math.max(conversation.modifiedTime, targetVersion);
        }
      }
      
      if (changed) {
        saveConversation(conversation);
        logger.log(Level.FINE, "Added {0} to conversation {1} as moderators {2}", new Object[]{moderators, conversationId, accepted});
        // update meta
        updateMetaData(conversationId);
        
        if (coreMode && conversation.isPost()) {
          postCache.remove(conversationId);
        }
        
        enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.add, ItemType.subscriber, null));
        // Every current participant goes through StorageAction.SAVE_SEND_STATUS after the change.
        conversation.getParticipants().forEach(StorageAction.SAVE_SEND_STATUS);
        
        // On the core, public conversations are rebroadcast whole to their participants so that
        // their role lists are replaced.
        if (coreMode && conversation.isPublic()) {
          Transporter.Holder.INSTANCE.broadcastToFederations(conversation.getParticipants(), Message.newPutConversation(conversation));
        }
        
      } else if (accepted) {
        logger.log(Level.FINE, "Request to add moderators to conversation {0} but all are already present", conversationId);
      } else {
        logger.log(Level.FINE, "Request to add subscribers to conversation {0} but all are already present", conversationId);
      }
    }
  }
  
  public static void deleteConversation(ConversationId conversationId, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      // The local purge comes first. Members and the parent community are notified only on the
      // core, using the conversation object still held in memory.
      purgeConversation(conversation);
      if (coreMode) {
        sendToMembers(conversation, Message.newDeleteConversation(conversationId, targetVersion));
        // if this is really a post, send a telemetry notification to the parent as well
        if (conversation.isPost()) {
          ConversationId parentId = conversation.vault;
          Conversation parent = getConversation(parentId);
          if (parent != null) {
            String title = conversation.title;
            // The parent id lives in the vault field. The telemetry event carries the parent as
            // startValue, the deleted post as endValue and its title as label.
            TelemetryEvent event = new TelemetryEvent(2);
            event.startValue = parentId;
            event.endValue = conversationId;
            event.label = title;
            sendToMembers(parent, Message.newPutSystemNotification(EndpointManager.getSelfId(), null, event));
          }
        }
      }
    }
    
    if (coreMode) {
      ConversationPublisher publication = publishers.get(conversationId);
      if (publication != null) {
        logger.log(Level.INFO, "Purging publisher based on deleteConversation {0}", conversationId);
        publication.stop();
      }
    }
    
    // mark the conversation as deleted
    deletedConversations.markDeleted(conversationId, targetVersion);
    saveDeletedConversations();
  }
  
  public static void deleteMessages(ConversationId conversationId, List<MessageKey> messages, long version)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null) {
      logger.log(Level.WARNING, "Unable to find conversation {0} to delete messages from", conversationId);
    } else {
      MessageReferenceJournal journal = conversation.messages;
      List<MessageKey> deletable = new ArrayList<>();
      // ExpiryTask copies into deletable only the keys that it actually expired at this version.
      // Keys already gone leave deletable empty and end the method with a log.
      messages.forEach(new ExpiryTask(journal, deletable, version));
      
      if (deletable.isEmpty()) {
        logger.log(Level.FINE, "No messages were removed from conversation {0}", conversationId);
      } else {
        saveConversation(conversation);
        // update meta
        updateMetaData(conversationId);
        // Notify the listeners, they care about the actual messages that were removed
        ItemType message = ItemType.message;
        List<ChunkRecord> chunks = MessageManager.getMessages(deletable, false);
        ConversationChangeEvent event = new ConversationChangeEvent();
        event.eventType = ConversationChangeEvent.EventType.deleted;
        event.conversation = conversation;
        event.target = message;
        event.messages = chunks;
        event.messageIDs = deletable;
        enqueueEvent(event);
        // log it
        logger.log(Level.FINER, "Deleted messages {0} from conversation {1}", new Object[]{deletable.size(), conversationId});
        
        if (conversation.isPost() && coreMode) {
          // invalidate the current post object
          postCache.remove(conversationId);
          deletable.forEach(new ConversationTask(conversationId, 2));
          // Members receive the full list that was requested, not only the keys expired here.
          sendToMembers(conversation, Message.newDeleteMessagesFromConversation(conversationId, messages, version));
        }
        
        // Each key that was really expired goes through ConversationTask with mode 0. On the core
        // post path it has gone through mode 2 just before.
        deletable.forEach(new ConversationTask(conversationId, 0));
      }
    }
  }
  
  public static void deleteSubscribers(ConversationId conversationId, List<FederationID> subscribers, long timestamp, boolean transport)
  {
    FederationID me = EndpointManager.getMyFederationId();
    boolean changed = false;
    if (subscribers.contains(me)) {
      logger.log(Level.FINE, "inferred that I should be deleted from conversation {0}", conversationId);
      leaveConversation(conversationId, timestamp, false);
    } else {
      Conversation conversation = getConversation(conversationId);
      if (conversation == null) {
        logger.log(Level.FINE, "Could not find conversation {0} to delete subscribers from", conversationId);
      } else {
        // Assure it's not trying to delete the owner
        if (subscribers.remove(conversation.creator.domain)) {
          throw new ValidationException("Attempt to delete the owner from a conversation");
        }
        
        // With transport set, the change goes out to others and therefore requires moderation
        // rights here.
        if (transport && !canModerate(conversation)) {
          throw new ValidationException("Attempt to delete subscribers from a conversation that you do not have the right to");
        }
        
        RoleRegistry participants = conversation.participants;
        // ParticipantUpdater mode 0 runs for every listed subscriber, and any single change marks
        // the conversation as changed.
        if (subscribers.stream().map(new ParticipantUpdater(participants, timestamp, 0)).reduce(Boolean.FALSE, Boolean::logicalOr)) {
          conversation.modifiedTime = Math.max(conversation.modifiedTime, timestamp);
          changed = true;
        }
        
        if (changed) {
          saveConversation(conversation);
          // expire all their messages from this conversation as well
          List<MessageKey> obsoleteMessages = new ArrayList<>();
          // CounterPartyAction gathers the keys to drop for the removed subscribers.
          // deleteMessages then saves and notifies on its own, or only logs when the list is
          // empty.
          conversation.getMessageKeys().forEach(new CounterPartyAction(subscribers, obsoleteMessages, me, timestamp));
          deleteMessages(conversationId, obsoleteMessages, timestamp);
          // update meta
          updateMetaData(conversationId);
          if (conversation.isPost() && coreMode) {
            postCache.remove(conversationId);
          }
          
          enqueueEvent(ConversationChangeEvent.forDelete(conversation, ItemType.subscriber));
          // log it
          logger.log(Level.FINE, "Deleted subscribers {0}", subscribers);
          
          if (transport) {
            Message deleteMessage = Message.newDeleteSubscribersFromConversation(conversationId, subscribers, timestamp);
            sendToMembers(conversation, deleteMessage);
            // Off the core, a private conversation also sends the notice to the removed
            // subscribers themselves. For a public one, sendToMembers has already gone to the
            // replicator.
            if (!conversation.isPublic() && !coreMode) {
              Transporter.Holder.INSTANCE.broadcastToFederations(subscribers, deleteMessage);
            }
          }
          
          // on core, notify all past subscribers
          if (coreMode && conversation.isPublic()) {
            Transporter transporter = Transporter.Holder.INSTANCE;
            transporter.broadcastToFederations(subscribers, Message.newDeleteConversation(conversationId, timestamp));
            transporter.broadcastToFederations(conversation.getParticipants(), Message.newPutConversation(conversation));
          }
          
          subscribers.forEach(StorageAction.SAVE_SEND_STATUS);
          
          // a normeBex with only one member left is deleted
          if ("normeBex".equals(conversation.type) && conversation.isOwner(me)) {
            int size = conversation.getParticipants().size();
            if (conversation.getInvitedUsers().size() + size == 1) {
              deleteOwnedConversation(conversationId, timestamp);
            }
          }
        }
      }
    }
  }
  
  public static void updateConversation(Conversation conversation, EndpointID... peers)
  {
    ActionType update = ActionType.update;
    ConversationId conversationId = conversation.creator;
    ProductArea topic = conversation.getType();
    FederationID myFederationId = EndpointManager.getMyFederationId();
    // The previous copy is read before the lock and before saveConversation replaces the cache
    // entry, so it still reflects the state before this put.
    Conversation original = getConversation(conversationId);
    ConversationId parentId = conversation.vault;
    try {
      conversationLock.lock();
      // a put no newer than the conversation's deletion (the core's echo of it, come in after the delete) does not bring it back
      if (deletedConversations.isDeleted(conversationId, conversation.modifiedTime)) {
        return;
      }
      ActionType kind;
      // A known id is an update and an unknown id is an add. The rest of the method branches on
      // this kind.
      if (!conversationIds.contains(conversationId)) {
        kind = ActionType.add;
        // jumpgate conversations of my federation must be unique, the oldest one is kept
        if (conversation.isJumpGate() && conversationId.isInDomain(myFederationId)) {
          List<ConversationId> others = getConversationsOfType(ProductArea.jumpGate);
          if (!others.isEmpty()) {
            for (ConversationId other : others) {
              if (other.isInDomain(myFederationId) && !other.equals(conversationId)) {
                Conversation existing = getConversation(other);
                if (existing != null) {
                  // The older gate wins. For example, if the inbound gate was created at 100 and
                  // the existing one at 200, the existing gate is deleted and the inbound one is
                  // added. The reverse case returns here, and the finally block still releases the
                  // lock.
                  if (conversation.createdTime < existing.createdTime) {
                    deleteConversation(other, OSAdapter.getTimestamp());
                    // force a new jumpgate lookup
                    jumpGateConversationId = null;
                    logger.log(Level.INFO, "Adopting new jumpgate conversation");
                    break;
                  }
                  logger.log(Level.INFO, "Ignoring duplicate jumpgate conversation from my federation");
                  return;
                }
              }
            }
          }
        }
        
        // create the meta data as soon as a conversation enters into the system
        createMetaData(conversation);
        // foreign scif conversations get a vault node
        if ("scif".equals(conversation.type) && !conversationId.isInDomain(myFederationId)) {
          NodeSettings endpoint = EndpointManager.getEarliestMember(conversationId.domain);
          String node = endpoint != null ? endpoint.getShortLabel() : "unknown";
          String origin = conversation.title;
          // The vault node is named after the conversation's title, or failing that the short
          // label of the earliest member of its domain, or "unknown".
          createVaultFile(origin != null ? origin : node, conversationId);
        }
      } else {
        // A moderator rebroadcasts its own private changes, and peers being empty marks the change
        // as local. An inbound private copy on an ordinary node is merged with the local one,
        // message and subscriber journals both, against the first peer.
        if (canModerate(conversation) && !conversation.isPublic() && peers.length == 0) {
          List<FederationID> subscribers = conversation.getParticipants();
          if (!subscribers.isEmpty()) {
            Transporter.Holder.INSTANCE.broadcastToFederations(subscribers, Message.newPutConversation(conversation));
          }
        } else if (original != null && !coreMode && !conversation.isPublic() && peers.length > 0) {
          mergeMessageJournals(conversation, peers[0], conversation.getMessageJournal(), original.getMessageJournal());
          mergeSubscriberJournals(conversation, peers[0], conversation.participants, original.participants);
        }
        kind = update;
      }
      
      // The core keeps its own participants, messages and settings for public conversations, so an
      // inbound put can only change the other fields. Role and message changes arrive through
      // their own commands.
      if (coreMode && original != null && conversation.isPublic()) {
        conversation.participants = original.participants;
        conversation.messages = original.messages;
        conversation.settings = original.settings;
      }
      
      saveConversation(conversation);
      
      if (!isSubscribed(conversation, myFederationId) && original != null && isSubscribed(original, myFederationId)) {
        deleteConversation(conversationId, OSAdapter.getTimestamp());
        logger.log(Level.FINE, "inferred that I was deleted from conversation {0}", conversationId);
      } else {
        if (coreMode && conversation.isPublic()) {
          Endpoint user = new Endpoint(conversation);
          boolean isUpdate = update.equals(kind);
          ConversationId originalParentId = original != null ? original.vault : null;
          boolean parentChange;
          
          // if the parent changes, remove the previous linkages first
          if (originalParentId != null && !Objects.equals(parentId, originalParentId)) {
            childIdsByParent.computeIfPresent(originalParentId, new SubscriptionRemover(conversationId, 0));
            if (conversation.isPost()) {
              unlinkPost(conversation, conversationId, originalParentId);
            } else if (conversation.isCommunity()) {
              removeFromParent(conversation, conversationId, originalParentId);
            }
            parentChange = true;
          } else {
            parentChange = false;
          }
          
          if (conversation.isPost()) {
            postCount.incrementAndGet();
            
            // A post needs a parent community. Without one it is deleted and the method returns,
            // after postCount was already counted.
            if (parentId == null) {
              logger.log(Level.WARNING, "Post {0} has no associated community!!!, purging post", conversationId);
              deleteConversation(conversationId, OSAdapter.getTimestamp());
              return;
            }
            childIdsByParent.computeIfAbsent(parentId, CollectionFactory.keySetFactory).add(conversationId);
            updateChildrenSorted(parentId);
            if (isUpdate) {
              // The get calls cannot return null here because updateChildrenSorted has just
              // created all three lists for parentId. A known post is reinserted and a new one
              // added.
              postChildren.get(parentId).reinsert(user);
              communityChildrenSorted.get(parentId).reinsert(user);
              postChildrenSorted.get(parentId).reinsert(user);
            } else {
              postChildren.get(parentId).add(user);
              communityChildrenSorted.get(parentId).add(user);
              postChildrenSorted.get(parentId).add(user);
            }
            
            // recompute every parent up the chain
            if (!isUpdate || parentChange) {
              ConversationId ancestorId = parentId;
              while (ancestorId != null) {
                Conversation parentFile = getConversation(ancestorId);
                if (parentFile != null) {
                  parentFile.vaultIndex += 1;
                  parentFile.modifiedTime = OSAdapter.getTimestamp();
                  updateConversation(parentFile);
                  ancestorId = parentFile.vault;
                  continue;
                }
                // A missing ancestor stops the walk. The chain from the post's parent is logged
                // with [OK] per resolved id and [BAD] at the first missing one, for example "POST
                // WITH BAD PARENT: P, B[OK], A[BAD]".
                StringBuilder trace = new StringBuilder();
                trace.append("POST WITH BAD PARENT: ");
                trace.append(conversationId);
                trace.append(", ");
                Conversation found;
                for (ConversationId id = conversation.vault; id != null; id = found.vault) {
                  trace.append(id);
                  found = getConversation(id);
                  if (found == null) {
                    trace.append("[BAD]");
                    break;
                  }
                  trace.append("[OK], ");
                }
                logger.log(Level.SEVERE, trace.toString());
                break;
              }
            }
          } else {
            // A community without a parent lives in the three top-level lists. One with a parent
            // lives in that parent's communityPosts, communityPostsSorted and communityChildren,
            // created on first use.
            if (parentId != null) {
              childIdsByParent.computeIfAbsent(parentId, StoreFactory.valuesOfTree).add(conversationId);
            }
            if (isUpdate) {
              SortedList<Endpoint> sortedList;
              if (parentId == null) {
                recentPosts.reinsert(user);
                recentConversations.reinsert(user);
                sortedList = recentCommunities;
              } else {
                communityPosts.computeIfAbsent(parentId, Factories.communityPostsFactory).reinsert(user);
                communityPostsSorted.computeIfAbsent(parentId, SortFactories.sortedPostsFactory).reinsert(user);
                sortedList = communityChildren.computeIfAbsent(parentId, CollectionFactory.histogramFactory);
              }
              sortedList.reinsert(user);
            } else {
              // A new community gets its own three child lists before any post can be filed under
              // it.
              updateChildrenSorted(conversationId);
              SortedList<Endpoint> sortedList;
              if (parentId == null) {
                recentPosts.add(user);
                recentConversations.add(user);
                sortedList = recentCommunities;
              } else {
                childIdsByParent.computeIfAbsent(parentId, StoreFactory.childSetFactory).add(conversationId);
                communityPosts.computeIfAbsent(parentId, Factories.newCommunityPostsFactory).add(user);
                communityPostsSorted.computeIfAbsent(parentId, SortFactories.newSortedPostsFactory).add(user);
                sortedList = communityChildren.computeIfAbsent(parentId, CollectionFactory.timedQueueFactory);
              }
              sortedList.add(user);
            }
          }
          // send to all subscribers
          logger.log(Level.FINER, "Forwarding {0} to members", kind);
          sendToMembers(conversation, Message.newPutConversation(conversation));
          
          // remove from the map if the type changed
          if (original != null) {
            ProductArea originalType = original.getType();
            if (!Objects.equals(originalType, topic)) {
              conversationIdsByType.get(originalType).remove(conversationId);
            }
          }
          
          // notify the community of a new post
          if (!isUpdate && conversation.isPost()) {
            ConversationId communityId = conversation.vault;
            Conversation community = getConversation(communityId);
            if (community != null) {
              String title = conversation.title;
              long created = conversation.createdTime;
              TelemetryEvent event = new TelemetryEvent(1);
              event.startValue = communityId;
              event.endValue = conversationId;
              event.label = title;
              event.timestamp = created;
              sendToMembers(community, Message.newPutSystemNotification(EndpointManager.getSelfId(), null, event));
            }
          }
        } else {
          // signal the conversation
          enqueueEvent(ConversationChangeEvent.forChange(conversation, kind, ItemType.conversation, null));
          conversation.getParticipants().forEach(StorageAction.SAVE_SEND_STATUS);
        }
        // immediately update the meta
        updateMetaData(conversationId);
      }
    } finally {
      conversationLock.unlock();
    }
  }
  
  public static boolean putConversationWithResult(Conversation conversation, EndpointID associatedMessageKey, EndpointID messageKey)
  {
    ConversationId parentId = conversation.vault;
    if (parentId != null) {
      Conversation parent = getConversation(parentId);
      // The parent must exist and be a community. The check runs before anything is saved or
      // published.
      if (parent == null || !parent.isCommunity()) {
        logger.log(Level.WARNING, "Unable to handlePutConversation because parent specified does not exist or is not a community {0}", parentId);
        return false;
      }
    }
    
    if (conversation.creator.equals(parentId)) {
      logger.log(Level.WARNING, "ParentID cant equal conversationID {0}", parentId);
      return false;
    }
    
    if (!conversation.isPost()) {
      logger.log(Level.INFO, "{0} sent a putConversationTransaction from a {1} instead of a post", new Object[]{messageKey, conversation.getType()});
      // Anything but a post is stored right away and counts as success. Only posts go through the
      // publisher queue below.
      updateConversation(conversation, associatedMessageKey);
      return true;
    }
    
    ConversationId postId = conversation.creator;
    if (publishers.get(postId) != null) {
      logger.log(Level.WARNING, "Already publishing {0}", postId);
      return false;
    }
    
    // an inbound update to a locally present post releases the chunks it no longer references
    Conversation existingPost = getConversation(postId);
    if (existingPost != null) {
      app.message2.Message existingContent = existingPost.contentRef;
      if (existingContent != null) {
        List<BodyPart> chunkParts = existingContent.getPartsByType("13");
        app.message2.Message inboundContent = conversation.contentRef;
        if (inboundContent != null) {
          List<BodyPart> inboundChunkParts = inboundContent.getPartsByType("13");
          chunkParts.removeAll(inboundChunkParts);
        }
        
        // now release the remaining chunk files
        logger.log(Level.INFO, "Removing {0} chunks from post {1}", new Object[]{chunkParts.size(), postId});
        chunkParts.forEach(StorageAction.RELEASE_FILES);
      }
    }
    
    app.message2.Message content = conversation.contentRef;
    if (content == null) {
      logger.log(Level.INFO, "Post {0} has no chunks, so publishing right away", postId);
      updateConversation(conversation, associatedMessageKey);
    } else if (content.getPartsByType("13").isEmpty()) {
      logger.log(Level.INFO, "Post {0} has no chunks, so publishing right away", postId);
      updateConversation(conversation, associatedMessageKey);
    } else {
      logger.log(Level.FINE, "Creating new publisher for conversation {0}", postId);
      // The publisher is saved to disk before it is registered. It is then queued under
      // messageKey, and only the head of that owner's queue is started.
      ConversationPublisher publication = new ConversationPublisher(conversation, associatedMessageKey, messageKey);
      savePublisher(publication);
      publishers.put(postId, publication);
      publishersByOwner.computeIfAbsent(messageKey, Factories.publisherListFactory).add(publication);
      
      // kick off the next scheduled publication
      publishNextPublisher(messageKey);
    }
    
    return true;
  }
  
  public static void setHyperContent(ConversationId conversationId, app.message2.Message hyperContent, long targetVersion, boolean transport)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      // A change sent on to members requires moderation rights, while an inbound change without
      // transport is applied as is.
      if (transport && !canModerate(conversation)) {
        throw new ValidationException("You don't have rights to set conversation hyper content for " + conversationId);
      }
      
      // setContent decides with targetVersion whether the content changes. When it does not,
      // nothing is saved or sent.
      if (conversation.setContent(hyperContent, targetVersion)) {
        logger.log(Level.FINER, "updated hyperContent for conversation {0}", conversationId);
        // save the conversation
        saveConversation(conversation);
        // notify listeners
        enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.content, null));
        if (transport) {
          // The message carries the new hyper content and its version, so members can apply the
          // same version check.
          Message conversationVersion = new Message();
          conversationVersion.command = Message.Command.putConversationHyperContent;
          conversationVersion.thread = conversationId;
          conversationVersion.hyperContent = hyperContent;
          conversationVersion.timestamp = targetVersion;
          sendToMembers(conversation, conversationVersion);
        }
      } else {
        logger.log(Level.FINEST, "No change to hyperContent for conversation {0}", conversationId);
      }
    }
  }
  
  /** The conversation's attributes, when the change is not older than the conversation; transport sends it to the members. */
  public static boolean updateConversationAttributes(ConversationId conversationId, ConcurrentMap<app.subscription3.Currency, String> attributes, long timestamp, boolean transport)
  {
    // Rejected when the conversation is unknown, the map is null, the change is older, or the map
    // is identical. For example, modifiedTime 500 with timestamp 400 returns false, and an equal
    // timestamp passes. On success the map's contents are replaced and modifiedTime becomes
    // exactly the timestamp.
    Conversation conversation = getConversation(conversationId);
    if (conversation == null || attributes == null || conversation.modifiedTime > timestamp || conversation.attributes.equals(attributes)) {
      return false;
    }
    conversation.attributes.clear();
    conversation.attributes.putAll(attributes);
    conversation.modifiedTime = timestamp;
    saveConversation(conversation);
    enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.conversation, null));
    if (transport) {
      Message update = new Message();
      update.command = Message.Command.updateConversationAttributes;
      update.thread = conversationId;
      update.attributes = attributes;
      update.timestamp = timestamp;
      sendToMembers(conversation, update);
    }
    return true;
  }

  public static void updateVoteCount(ConversationId conversationId, long count)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null && conversation.isPublic()) {
      // The conversation's monitor keeps the vote total, the counter of changes and the time
      // moving together when several votes arrive at once.
      synchronized (conversation) {
        conversation.unreadCount += count;
        conversation.flagCount += 1L;
        conversation.modifiedTime = OSAdapter.getTimestamp();
      }
      logger.log(Level.FINER, "Updated vote for conversation {0}, now set to {1}", new Object[]{conversationId, conversation.unreadCount});
      // save it
      saveConversation(conversation);
      if (coreMode) {
        Message updated = new Message();
        updated.command = Message.Command.putVoteChange;
        updated.thread = conversationId;
        // The core forwards the delta, not the total, in the timestamp field of putVoteChange.
        updated.timestamp = count;
        sendToMembers(conversation, updated);
      } else {
        enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.vote, null));
      }
    }
  }
  
  public static void rejectSubscription(ConversationId conversationId, FederationID subscriber, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null || !canModerate(conversation)) {
      logger.log(Level.WARNING, "Could not find conversation {0} to reject a subscription to", conversationId);
    } else {
      RoleRegistry registry = conversation.participants;
      MembershipRecord state = registry.states.get(subscriber);
      if (state == null) {
        state = new MembershipRecord();
        // putIfAbsent settles a race between two threads that both found no record. The loser
        // switches to the winner's record, so all updates meet on one object.
        MembershipRecord existing = registry.states.putIfAbsent(subscriber, state);
        if (existing != null) {
          state = existing;
        }
      }
      
      boolean updated;
      synchronized (state.lock) {
        // An equal version still applies. For example, createdAt 100 and targetVersion 100 marks
        // the record deleted again and saves, while a targetVersion of 99 changes nothing.
        if (targetVersion >= state.createdAt) {
          state.createdAt = targetVersion;
          if (MembershipRole.deleted != state.role) {
            state.role = MembershipRole.deleted;
          }
          updated = true;
        } else {
          updated = false;
        }
      }
      
      boolean changed;
      if (updated) {
        conversation.modifiedTime = Math.max(conversation.modifiedTime, targetVersion);
        changed = true;
      } else {
        changed = false;
      }
      
      if (changed) {
        saveConversation(conversation);
        // update meta
        updateMetaData(conversationId);
        enqueueEvent(ConversationChangeEvent.forDelete(conversation, ItemType.subscriber));
      }
    }
  }
  
  /** Another endpoint of mine read the conversation up to the time. */
  public static void markRead(ConversationId conversationId, long timestamp)
  {
    updateReadState(conversationId, timestamp, 0L, false);
  }
  
  public static void updateReadState(ConversationId conversationId, long lastRead, long lastModified, boolean transport)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      ConversationMetadata metadata = getMetaData(conversationId);
      boolean readChanged = false;
      boolean modifiedChanged = false;
      // Both markers only move forward. For example, a stored lastRead of 70 ignores 50, and
      // markRead's lastModified of 0 never raises the stored value.
      if (lastRead > metadata.lastRead) {
        metadata.lastRead = lastRead;
        readChanged = true;
      }
      
      if (lastModified > metadata.lastModified) {
        metadata.lastModified = lastModified;
        modifiedChanged = true;
      }
      
      if (readChanged || modifiedChanged) {
        saveMetaData(conversation.creator, metadata);
        updateMetaData(conversation.creator);
        
        if (transport) {
          // The sync goes to my own federation and carries the stored values, which are the
          // maxima, rather than the arguments.
          Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(), Message.newSetMarkers(conversationId, metadata.lastRead, metadata.lastModified));
        }
      }
    }
  }
  
  public static void inviteSubscribers(ConversationId conversationId, List<FederationID> peers, long timestamp)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null) {
      logger.log(Level.WARNING, "Conversation {0} not found", conversationId);
    } else if (!canModerate(conversation)) {
      throw new ValidationException("You can not added subscribers to a conversation that you do not own");
    } else if (conversation.addParticipants(peers, timestamp)) {
      saveConversation(conversation);
      updateMetaData(conversationId);
      enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.invite, ItemType.subscriber, null));
      
      Transporter transporter = Transporter.Holder.INSTANCE;
      List<FederationID> moderators = conversation.getModerators();
      Message inviteAll = new Message();
      inviteAll.command = Message.Command.inviteToJoinConversation;
      inviteAll.thread = conversationId;
      inviteAll.peers = peers;
      inviteAll.timestamp = timestamp;
      // Moderators get the list of invited peers, while the invited peers themselves get the full
      // invitation built from the conversation.
      transporter.broadcastToFederations(moderators, inviteAll);
      transporter.broadcastToFederations(peers, Message.newInviteToJoinConversation(conversation, timestamp));
      logger.log(Level.FINE, "Sent invitation to new subscribers {0} to join conversation {1}", new Object[]{peers, conversationId});
    }
  }
  
  public static boolean containsMessage(MessageKey id)
  {
    // Linear scan over every post, loading each through the cache, so the cost grows with the
    // number of posts held.
    for (ConversationId conversationId : getConversationsOfType(ProductArea.post)) {
      Conversation conversation = getConversation(conversationId);
      if (conversation != null && conversation.messages.activeReferences.containsKey(id)) {
        return true;
      }
    }
    
    return false;
  }
  
  public static boolean isOutcast(ConversationId conversationId)
  {
    return outcastConversations.longTermCache.containsKey(conversationId);
  }
  
  public static boolean isSubscribed(Conversation conversation, FederationID peer)
  {
    MembershipRecord state = conversation.participants.states.get(peer);
    // An active record counts as subscribed. Off the core, every public conversation also counts,
    // whatever the record says.
    return (state != null && state.isActive()) || (!coreMode && conversation.isPublic());
  }
  
  public static void purgeStrayPost(Conversation conversation)
  {
    purgeConversation(conversation);
    logger.log(Level.WARNING, "Stray post {0} deleted", conversation.creator);
  }
  
  public static Conversation loadConversation(ConversationId conversationId)
  {
    File file = conversationFile(conversationId, false);
    if (file.exists()) {
      try {
        EncryptedPayload container;
        // Only the first line of the file is read, and it is parsed as a JSON packet before
        // decryption.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
          // read the packet payload
          container = EncryptedPayload.fromPacket(new JsonObject(in.readLine()));
        }
        Conversation conversation = container.decrypt().conversation;
        if (conversation != null) {
          return conversation;
        }
        // A file that decrypts to no conversation is removed together with its metadata, so the
        // next lookup does not retry it.
        deleteConversationFiles(file);
        logger.log(Level.WARNING, "Cleaning up file {0} because no object found in vault", file);
        return null;
      } catch (FileNotFoundException e) {
        logger.log(Level.FINE, "File {0} not found", file);
        e.printStackTrace();
      } catch (Exception e) {
        // if any problem with the file is detected, then purge the remains of this conversation
        deleteConversationFiles(file);
        logger.log(Level.WARNING, "Cleaning up file {0} because {1}", new Object[]{file, e});
        return null;
      }
    }
    
    return null;
  }
  
  public static void mergeMessageJournals(Conversation conversation, EndpointID peer, MessageReferenceJournal myJournal, MessageReferenceJournal remoteJournal)
  {
    ConversationId conversationId = conversation.creator;
    logger.log(Level.FINE, "merging message reference journals for conversation {0}", conversationId);
    Transporter transporter = Transporter.Holder.INSTANCE;
    // Four passes run in this order: local active references, local deleted references, then
    // remote active references reconciled against the local journal, and remote deletions, with
    // messages to the peer sent through the transporter.
    myJournal.activeReferences.forEach(new ReferenceVisitor(conversationId, myJournal));
    myJournal.deletedReferences.forEach(new DeletedReferenceVisitor(conversationId, 0));
    remoteJournal.activeReferences.forEach(new MessageReconciler(myJournal, remoteJournal, transporter, peer, conversationId));
    remoteJournal.deletedReferences.forEach(new MessageDeleter(myJournal, transporter, peer, conversationId));
  }
  
  public static ConversationMetadata getMetaDataFrom(ConversationId conversationId)
  {
    ConversationMetadata metaData = null;
    File file = metaDataFile(conversationId, false);
    // Cache loader for metadata. No file yields null, which makes getMetaData create fresh
    // metadata.
    if (file.exists()) {
      try {
        if (!file.exists()) {
          Conversation conversation = getConversation(conversationId);
          if (conversation == null) {
            return null;
          }
          createMetaData(conversation);
        }
        EncryptedPayload container;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
          // read the packet payload
          container = EncryptedPayload.fromPacket(new JsonObject(in.readLine()));
        }
        return ConversationMetadata.fromData(container.decrypt().bodyAsJson(), conversationId);
      } catch (Exception e) {
        // A metadata file that cannot be read is deleted. It is rebuilt from the conversation when
        // that still loads, and otherwise null is returned.
        Conversation conversation = getConversation(conversationId);
        File metaFile = metaDataFile(conversationId, false);
        if (metaFile.exists()) {
          metaFile.delete();
        }
        // recreate it when the conversation still exists
        if (conversation != null) {
          logger.log(Level.WARNING, "MetaData was missing for conversation {0} because {1}, attempting to recover", new Object[]{conversationId, e});
          metaData = createMetaData(conversation);
        } else {
          logger.log(Level.WARNING, "Cleaning up conversation {0} because {1}", new Object[]{conversationId, e});
        }
      }
    }
    
    return metaData;
  }
  
  public static void mergeSubscriberJournals(Conversation conversation, EndpointID peer, RoleRegistry myJournal, RoleRegistry remoteJournal)
  {
    ConversationId conversationId = conversation.creator;
    logger.log(Level.FINE, "merging subscriber reference journals for conversation {0}", conversationId);
    AtomicBoolean conflict = new AtomicBoolean();
    AtomicLong tag = new AtomicLong();
    Transporter transporter = Transporter.Holder.INSTANCE;
    HashMap dropped = new HashMap<>();
    HashMap added = new HashMap<>();
    HashMap moderators = new HashMap<>();
    FederationID member = EndpointManager.getMember(peer);
    // SubscriptionResolver compares each remote record with the local registry and fills the
    // conflict flag, its version tag and the added, dropped and moderator maps.
    remoteJournal.states.forEach(new SubscriptionResolver(myJournal, member, conflict, tag, moderators, dropped, added));
    if (conflict.get()) {
      // On a conflict, nothing is queued, and the peer is told to delete the conversation at the
      // tagged version.
      transporter.sendMessage(peer, Message.newDeleteConversation(conversationId, tag.get()));
    } else {
      // Without a conflict, QueueNotifier sends the three maps to the peer with modes 0, 1 and 2
      // respectively.
      added.forEach(new QueueNotifier(transporter, peer, conversationId, 0));
      dropped.forEach(new QueueNotifier(transporter, peer, conversationId, 1));
      moderators.forEach(new QueueNotifier(transporter, peer, conversationId, 2));
    }
  }
  
  public static ConversationSummary createPostSummary(ConversationId conversationId)
  {
    Conversation conversation = getConversation(conversationId);
    // Cache loader for postCache. It yields null for unknown conversations and for anything that
    // is not a post.
    return conversation != null && conversation.isPost() ? new ConversationSummary(conversation, coreMode) : null;
  }
  
  public static void updateMetaDataFromMessageKey(ConversationId conversationId, MessageKey messageKey)
  {
    ChunkRecord chunk = MessageManager.getMessage(messageKey, false);
    if (chunk != null) {
      boolean isMine = messageKey.hasType(EndpointManager.getMyFederationId());
      try {
        metaDataLock.lock();
        ConversationMetadata metadata = getMetaData(conversationId);
        // For my own messages, metadata.unreadCount is raised to the chunk's timestamp, and only
        // ever raised.
        if (isMine) {
          long timestamp = chunk.timestamp;
          if (timestamp > metadata.unreadCount) {
            metadata.unreadCount = timestamp;
          }
        }
        
        long timestamp = chunk.timestamp;
        // Last-message fields move only to a newer chunk. For example, with createdAt 1000 a chunk
        // at 1200 becomes lastMessage, its descriptor text becomes the title (or "" without a
        // descriptor), and createdAt becomes 1200.
        if (timestamp > metadata.createdAt) {
          metadata.lastMessage = chunk.key;
          metadata.createdAt = timestamp;
          app.message2.Message descriptor = chunk.descriptor;
          metadata.title = descriptor != null ? descriptor.toText() : "";
        }
        
        updateConversationMetaCounts(getConversation(conversationId), metadata);
      } finally {
        metaDataLock.unlock();
      }
    }
  }
  
  public static void acceptConversation(Conversation conversation, long targetVersion)
  {
    // The owner does not send an acceptance. Anyone else tells the moderators, with the version
    // given.
    if (!conversation.isOwner(EndpointManager.getMyFederationId())) {
      Transporter transporter = Transporter.Holder.INSTANCE;
      List<FederationID> moderators = conversation.getModerators();
      Message accept = new Message();
      accept.command = Message.Command.acceptConversation;
      accept.thread = conversation.creator;
      accept.timestamp = targetVersion;
      transporter.broadcastToFederations(moderators, accept);
    }
  }
  
  public static void addChildMessage(ConversationId targetId, MessageKey associatedId, ChunkRecord message, long targetVersion)
  {
    FederationID federationID = EndpointManager.getMyFederationId();
    MessageKey messageKey = message.key;
    Conversation conversation = getConversation(targetId);
    // The message must match my federation and the conversation must be known. Otherwise only a
    // warning is logged.
    if (!message.matchesType(federationID) || conversation == null) {
      logger.log(Level.WARNING, "Can not add childMessage {0} to conversation {1}", new Object[]{messageKey, targetId});
    } else {
      // The reply check runs before the lock is taken, so a refused reply throws without touching
      // any state.
      if (!conversation.isReplyAllowed()) {
        throw new ValidationException("No replies are allowed in this conversation " + targetId);
      }
      try {
        conversationLock.lock();
        // addActiveReference returns false for a reference already present, which takes the
        // warning branch and sends nothing.
        if (conversation.messages.addActiveReference(associatedId, messageKey, targetVersion)) {
          List<MessageKey> keys = Collections.singletonList(messageKey);
          saveConversation(conversation);
          // notify that a new message has been added
          enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.add, ItemType.message, keys));
          // update meta
          updateMetaData(targetId);
          logger.log(Level.FINER, "Added childMessage {0} to conversation {1}", new Object[]{messageKey, targetId});
          // The message itself is sent before the reference that attaches it, so members receive
          // the content first.
          sendToMembers(conversation, Message.newPutMessage(message));
          sendToMembers(conversation, Message.newAddMessagesToConversation(targetId, associatedId, keys, targetVersion));
          
          if (!conversation.isPost() && !coreMode) {
            List<FederationID> recipients = conversation.getParticipants();
            // Off the core, every participant except me gets a peer notification for a reply in a
            // non-post conversation.
            recipients.remove(federationID);
            recipients.forEach(PeerNotifier.NOTIFY_PEER);
          }
          
          if (coreMode && conversation.isPost()) {
            postCache.remove(targetId);
            ThreadNode index = messageIndexes.get(targetId);
            if (index != null) {
              index.addPost(associatedId, message);
            }
          }
          
          // the chunk also tracks the conversations it belongs to
          PeerState peerState = MessageManager.getMetaData(messageKey);
          // The chunk's record gains this conversation id. It is saved only when the id was not
          // already listed.
          if (peerState != null && peerState.conversations.addIfAbsent(targetId)) {
            MessageManager.saveMetaData(peerState);
          }
          updateMetaDataFromMessageKey(targetId, messageKey);
        } else {
          logger.log(Level.WARNING, "ChildMessage {0} was already in conversation {1}", new Object[]{messageKey, targetId});
        }
      } finally {
        conversationLock.unlock();
      }
    }
  }
  
  public static void refreshMetaData(Conversation conversation, MessageKey otherID)
  {
    ChunkRecord chunk = MessageManager.findMessage(otherID);
    if (chunk != null) {
      FederationID federationID = EndpointManager.getMyFederationId();
      boolean isSelf = otherID.hasType(federationID);
      ConversationId conversationId = conversation.creator;
      try {
        metaDataLock.lock();
        ConversationMetadata metaData = getMetaData(conversationId);
        // Recomputed only when the key being refreshed was the last message. Otherwise only the
        // counts are refreshed.
        if (otherID.equals(metaData.lastMessage)) {
          // recalculate the last message
          MessageKey markedLast = null;
          metaData.lastMessage = null;
          if (isSelf) {
            metaData.unreadCount = conversation.createdTime;
          }
          
          MessageKey markedActive = null;
          long latestActive = 0L;
          long latestMine = 0L;
          // In iteration order, markedLast follows each new maximum time, while markedActive moves
          // only on a new maximum whose file exists. For example, A at 10 with a file followed by
          // B at 20 without one gives lastMessage B, createdAt 20 and the title from A.
          for (Map.Entry<MessageKey, Long> mapping : conversation.messages.activeReferences.entrySet()) {
            MessageKey chunkKey = mapping.getKey();
            if (mapping.getValue() > latestActive) {
              latestActive = mapping.getValue();
              if (MessageManager.getMessageFile(chunkKey, false).exists()) {
                // it's in the file system
                markedLast = chunkKey;
                markedActive = markedLast;
              } else {
                markedLast = chunkKey;
              }
            }
            
            if (chunkKey.hasType(federationID) && mapping.getValue() > latestMine) {
              latestMine = mapping.getValue();
            }
          }
          
          if (markedLast != null) {
            metaData.lastMessage = markedLast;
            metaData.createdAt = latestActive;
          }
          
          if (latestMine > 0L) {
            metaData.unreadCount = latestMine;
          }
          
          if (markedActive != null) {
            ChunkRecord stored = MessageManager.getMessage(markedActive, false);
            metaData.title = stored != null && stored.descriptor != null ? stored.descriptor.toText() : "";
          }
        }
        
        updateConversationMetaCounts(conversation, metaData);
      } finally {
        metaDataLock.unlock();
      }
    }
  }
  
  public static void forwardReplyToChildren(ChunkRecord chunk)
  {
    PeerState metaData = MessageManager.getMetaData(chunk.key);
    MessageKey key = chunk.key;
    boolean isSelf = key.hasType(EndpointManager.getMyFederationId());
    if (metaData != null) {
      // MessageRouter runs once per conversation that the chunk's metadata lists, with isSelf
      // telling whether the chunk is mine.
      metaData.conversations.forEach(new MessageRouter(key, chunk, isSelf));
    }
  }
  
  public static void castVote(ConversationId conversationId, Trend vote, long targetVersion, boolean inbound)
  {
    Conversation conversation = getConversation(conversationId);
    FederationID federationID = EndpointManager.getMyFederationId();
    if (conversation != null ? canModerate(conversation) : conversationId.isInDomain(federationID)) {
      logger.log(Level.FINE, "Not allowed to vote for conversations that you own");
      return;
    }
    
    TrendTracker journal = voteJournal.computeIfAbsent(conversationId, Factories.voteTrackerFactory);
    Long diff = journal.update(vote, targetVersion);
    // A null or zero difference means the journal did not change, so nothing is stored, sent or
    // signalled.
    if (diff != null && diff != 0L) {
      // save
      CacheEntry store = CacheStore.load("conversationVoteJournal");
      if (voteJournal.isEmpty()) {
        store.delete();
      } else {
        long start = System.nanoTime();
        JsonObject toStore = new JsonObject();
        // The whole journal is rewritten on every effective vote.
        voteJournal.forEach(new EntryWriter(toStore, 1));
        store.write(toStore);
        store.flush();
        // log for performance reasons
        logger.log(Level.FINEST, "Saved vote journal in {0} ns", System.nanoTime() - start);
      }
      logger.log(Level.FINE, "Casted vote {0} for conversation {1}", new Object[]{vote, conversationId});
      // inbound means the vote was cast on this node. Then my other endpoints get the vote itself,
      // and the replicator gets the difference in the timestamp field.
      if (inbound) {
        logger.log(Level.FINER, "Vote was casted by me, vote change is {0}", diff);
        Transporter transporter = Transporter.Holder.INSTANCE;
        Message castMyVote = new Message();
        castMyVote.command = Message.Command.castMyVote;
        castMyVote.thread = conversationId;
        castMyVote.vote = vote;
        castMyVote.timestamp = targetVersion;
        transporter.sendToFederation(federationID, castMyVote);
        Message voteChange = new Message();
        voteChange.command = Message.Command.putVoteChange;
        voteChange.thread = conversationId;
        voteChange.timestamp = diff;
        transporter.sendToReplicator(voteChange);
      }
      // notify listeners that the vote has changed
      Trend direction = journal.direction;
      ConversationChangeEvent event = new ConversationChangeEvent();
      event.eventType = ConversationChangeEvent.EventType.voteChanged;
      event.conversationID = conversationId;
      event.currentVote = direction;
      event.deltaChange = diff;
      enqueueEvent(event);
    } else {
      logger.log(Level.FINER, "castMyVote had no effect");
    }
  }
  
  public static void handleOutcast(ConversationId conversationID, long targetVersion, boolean inbound)
  {
    // mark as outcast
    if (outcastConversations.addLongTerm(conversationID, targetVersion)) {
      logger.log(Level.FINE, "Outcast conversation -> {0}", conversationID);
      saveOutcastConversations();
      
      if (getConversation(conversationID) != null) {
        // delete if owned, otherwise leave
        if (conversationID.isInDomain(EndpointManager.getMyFederationId())) {
          // A conversation in my own domain is deleted for everyone. Any other is left, with a
          // notice to its members.
          deleteOwnedConversation(conversationID, OSAdapter.getTimestamp());
        } else {
          leaveConversation(conversationID, OSAdapter.getTimestamp(), true);
        }
      } else {
        // An unknown conversation is pinned as deleted so that a later put cannot bring it back,
        // and the UI still gets an outcast event.
        deletedConversations.markPinned(conversationID, targetVersion);
        saveDeletedConversations();
        ConversationChangeEvent event = new ConversationChangeEvent();
        event.eventType = ConversationChangeEvent.EventType.outcast;
        event.conversationID = conversationID;
        event.target = ItemType.conversation;
        enqueueEvent(event);
        DatabaseVersionSynchronizer.Holder.INSTANCE.incrementDatabaseVersion();
      }
      
      if (inbound) {
        Message outcast = new Message();
        outcast.command = Message.Command.outcastConversation;
        outcast.thread = conversationID;
        outcast.timestamp = targetVersion;
        // The outcast is synced to my own federation only when it was made on this node.
        Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(), outcast);
      }
    }
  }
  
  public static void purgeConversation(Conversation target)
  {
    ConversationId targetId = target.creator;
    ProductArea topic = target.getType();
    // Memory comes first: cache entries, the id set and the type set are dropped before the files
    // are deleted.
    conversationCache.remove(targetId);
    conversationIds.remove(targetId);
    postCache.remove(targetId);
    metaDataCache.remove(targetId);
    conversationIdsByType.get(topic).remove(targetId);
    
    // purge the original file
    conversationFile(targetId, false).delete();
    File metaFile = metaDataFile(targetId, false);
    if (metaFile.exists()) {
      metaFile.delete();
    }
    
    // If its empty clean it up
    File directory = new File(conversationDirectory, targetId.domain.asString());
    // The domain directory is removed once its last file is gone.
    if (AppUtils.deleteIfEmpty(directory)) {
      logger.log(Level.FINE, "Removed conversation directory {0}", directory.getName());
    }
    List<MessageKey> arr = target.getMessageKeys();
    logger.log(Level.FINE, "Purging {0} messages from conversation {1}", new Object[]{arr.size(), targetId});
    // Every referenced message key goes through ConversationTask with mode 0.
    arr.forEach(new ConversationTask(targetId, 0));
    // if this was a node
    if ("scif".equals(target.type)) {
      Conversation vault = getVault();
      // The vault tree is flattened into one list of nodes. The first node that points at this
      // conversation is detached from its parent.
      Node root = vault.vaultNode;
      ArrayList<Node> nodes = new ArrayList<>();
      nodes.addAll(root.children);
      root.children.forEach(new ListCollector(nodes, 3));
      // removes this node from the tree of files and folders
      Node node = null;
      for (Node candidate : nodes) {
        if (Objects.equals(candidate.conversationId, targetId)) {
          candidate.parent.children.remove(candidate);
          node = candidate;
          break;
        }
      }
      if (node != null) {
        // update the timestamp
        vault.modifiedTime = OSAdapter.getTimestamp();
      }
      if (node != null) {
        // After a detach, the vault is re-put, the UI gets a vaultDeleted event, and every
        // descendant of the removed node goes through StorageAction.ON_VAULT_DELETED.
        updateConversation(vault);
        ConversationChangeEvent event = new ConversationChangeEvent();
        event.eventType = ConversationChangeEvent.EventType.vaultDeleted;
        event.vaultNode = node;
        enqueueEvent(event);
        
        logger.log(Level.FINE, "Purging all children of node {0} from the vault file system", node.name);
        ArrayList<Node> children = new ArrayList<>();
        children.addAll(node.children);
        node.children.forEach(new ListCollector(children, 3));
        children.forEach(StorageAction.ON_VAULT_DELETED);
      }
    }
    
    // chunks
    if (target.isPost() || "normeBex".equals(target.type)) {
      // Posts and normeBex conversations own the chunks of their hyper content, so those chunks
      // are purged with them.
      MessageManager.purgeHyperContent(target.contentRef);
    }
    
    // On the core, a purged post leaves its thread index and parent lists and aborts any
    // publication. A purged community leaves its parent and takes its children with it. Every
    // other case notifies participants and the UI.
    if (ProductArea.post.equals(topic) && coreMode) {
      ConversationId parentId = target.vault;
      messageIndexes.remove(targetId);
      unlinkPost(target, targetId, parentId);
      
      // stop publication if needed
      ConversationPublisher publication = publishers.get(targetId);
      if (publication != null) {
        logger.log(Level.INFO, "Aborting publication of conversation {0} because the conversation has been purged", targetId);
        publication.stop();
      }
    } else if (ProductArea.community.equals(topic) && coreMode) {
      communityCount.incrementAndGet();
      removeFromParent(target, targetId, target.vault);
      Set<ConversationId> kids = childIdsByParent.remove(targetId);
      if (kids != null) {
        kids.forEach(RecoveryAction.PURGE_CHILD);
      }
    } else {
      target.getParticipants().forEach(StorageAction.SAVE_SEND_STATUS);
      
      logger.log(Level.FINE, "Removed conversation {0}", targetId);
      enqueueEvent(ConversationChangeEvent.forDelete(target, ItemType.conversation));
      DatabaseVersionSynchronizer.Holder.INSTANCE.incrementDatabaseVersion();
    }
  }
  
  public static void clearPublisher(ConversationPublisher publication)
  {
    ConversationId conversationId = publication.config.creator;
    publishers.remove(conversationId);
    // CacheSelector removes this publication from its owner's list, and the next one in that list
    // is started at the end of this method.
    publishersByOwner.computeIfPresent(publication.originId, new CacheSelector(publication));
    File file = new File(publisherDirectory, conversationId.uuidString());
    if (file.exists() && file.delete()) {
      logger.log(Level.FINER, "Deleted publisher for conversation {0}", conversationId);
    }
    publishNextPublisher(publication.originId);
  }
  
  public static Conversation createConversation(String title, ConversationId parentId, app.message2.Message teaser, ProductArea topic, Node parentNode, String nodeName, List<ForumPolicy> options, app.message2.Message description, List<FederationID> addresses, List<ContentBuilder> attachments, Listener callback)
  {
    ItemType conversationItem = ItemType.conversation;
    ActionType add = ActionType.add;
    NodeSettings self = EndpointManager.getSelf();
    FederationID me = self.identity.federationId;
    if (ProductArea.post.equals(topic) && !canPostIn(parentId)) {
      throw new ValidationException("You are not allowed to create a post in this community");
    }
    Conversation conversation = new Conversation(self, title, parentId, teaser, topic, options, description);
    // Metadata is created before the first save, so the entry exists by the time any event about
    // the conversation is handled.
    createMetaData(conversation);
    if (addresses != null) {
      // Each address is applied to the new conversation through ItemHandler mode 0 before the
      // first save.
      addresses.forEach(new ItemHandler(conversation, 0));
    }
    saveConversation(conversation);
    // normeBex creation emits no add event.
    if (!ProductArea.normeBex.equals(topic)) {
      enqueueEvent(ConversationChangeEvent.forChange(conversation, add, conversationItem, null));
    }
    updateMetaData(conversation.creator);
    EndpointManager.notifyMembers(me);
    
    // The branch depends on the ProductArea's ordinal, so reordering the enum changes which branch
    // each type takes.
    switch (topic.ordinal()) {
      case 4: {
        logger.log(Level.FINE, "Created {0}", conversation.getType());
        Transporter.Holder.INSTANCE.sendToFederation(me, Message.newPutConversation(conversation));
        // The conversation is filed in the vault under parentNode when one is given, named
        // nodeName or "SecureFolder". Otherwise it goes to the vault root.
        String name = nodeName != null ? nodeName : "SecureFolder";
        if (parentNode != null) {
          ConversationId conversationId = conversation.creator;
          Conversation vault = getVault();
          Node node = vault.moveVaultNode(parentNode, new Node(name, conversationId));
          if (node != null) {
            updateConversation(vault);
            enqueueEvent(ConversationChangeEvent.forVaultChange(node, add));
            enqueueEvent(ConversationChangeEvent.forVaultChange(parentNode, ActionType.update));
          }
        } else {
          createVaultFile(name, conversation.creator);
        }
        break;
      }
      case 6:
      case 10: {
        logger.log(Level.FINE, "Created {0}", conversation.getType());
        // Off the core, this type must be accepted by the replicator within 20 seconds. Without a
        // replicator, on refusal, on timeout or on interrupt, the conversation is deleted and null
        // is returned. The core skips all of this.
        if (!coreMode) {
          Transporter transporter = Transporter.Holder.INSTANCE;
          EndpointID replicator = transporter.getReplicatorId();
          ConversationId conversationId = conversation.creator;
          List<ContentItem> items = new ArrayList<>();
          if (replicator != null) {
            if (attachments != null) {
              for (ContentBuilder attachment : attachments) {
                ContentItem item = MessageManager.createAttachment(conversationId, attachment, callback);
                // Attachments are built before anything is sent. The first one that fails deletes
                // the new conversation, and null is returned.
                if (item == null) {
                  deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
                  return null;
                }
                items.add(item);
              }
            }
            // A pending copy is written before the transaction. It is deleted on every path except
            // an accepted transaction with attachments.
            sendPending(conversation);
            Message transaction = Message.newPutConversationTransaction(conversation, self.identity.endpointId);
            Semaphore done = new Semaphore(0);
            AtomicBoolean accepted = new AtomicBoolean();
            List<FederationID> hosts = new ArrayList<>();
            transporter.sendTransaction(replicator, transaction, TimeUnit.SECONDS.toMillis(20L), new PayloadCallback()
            {
              @Override
              public void onConnected(Message reply)
              {
                if (reply.isSuccess()) {
                  accepted.set(true);
                  hosts.add(reply.sender);
                }
                done.release();
              }
              
              @Override
              public void onSendFailed()
              {
                logger.log(Level.FINE, "Failed to putConversationTransaction, timeout");
                done.release();
              }
            });
            try {
              // The caller's thread blocks until one of the two callbacks releases the single
              // permit.
              done.acquire();
              if (accepted.get()) {
                // The host is the sender of the accepting reply, and the attachments are sent to
                // it.
                FederationID host = hosts.get(0);
                if (items.isEmpty()) {
                  deletePendingConversation(conversationId);
                } else {
                  items.forEach(new AttachmentSender(host, conversationId, 0));
                }
                return conversation;
              }
              deletePendingConversation(conversationId);
              deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
              return null;
            } catch (InterruptedException e) {
              logger.log(Level.FINE, "Interrupted while waiting for transaction to complete");
              deletePendingConversation(conversationId);
              deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
              return null;
            }
          }
          deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
          return null;
        }
        break;
      }
      case 12: {
        List<ContentItem> items = new ArrayList<>();
        ConversationId conversationId = conversation.creator;
        if (attachments != null) {
          for (ContentBuilder attachment : attachments) {
            ContentItem item = MessageManager.createAttachment(conversationId, attachment, callback);
            if (item == null) {
              deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
              return null;
            }
            items.add(item);
          }
        }
        // Attachments of this type are sent without a host, using mode 1, and an extra add event
        // follows. Control then falls through to the announcement.
        items.forEach(new AttachmentSender(null, conversationId, 1));
        enqueueEvent(ConversationChangeEvent.forChange(conversation, add, conversationItem, null));
      }
      // falls through to announce the conversation
      case 0:
      case 1:
      case 5:
      case 9:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
        logger.log(Level.FINE, "Created {0}", conversation.getType());
        Transporter.Holder.INSTANCE.sendToFederation(me, Message.newPutConversation(conversation));
        break;
      default:
        break;
    }
    
    // Invitations go out only when the switch did not return early. Moderators get the invited
    // list, and the invited peers get the invitation.
    if (addresses != null && !addresses.isEmpty()) {
      Transporter transporter = Transporter.Holder.INSTANCE;
      List<FederationID> moderators = conversation.getModerators();
      ConversationId conversationId = conversation.creator;
      long created = conversation.createdTime;
      Message inviteAll = new Message();
      inviteAll.command = Message.Command.inviteToJoinConversation;
      inviteAll.thread = conversationId;
      inviteAll.peers = addresses;
      inviteAll.timestamp = created;
      transporter.broadcastToFederations(moderators, inviteAll);
      transporter.broadcastToFederations(addresses, Message.newInviteToJoinConversation(conversation, conversation.createdTime));
      logger.log(Level.FINE, "Sent invitation to new subscribers {0} to join conversation {1}", new Object[]{addresses, conversation.creator});
      enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.invite, ItemType.subscriber, null));
    }
    return conversation;
  }
  
  public static void setConversationVersion(ConversationId conversationId, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      boolean versionChange = false;
      // Only a different version counts as a change, and it also stamps modifiedTime with the
      // current time.
      if (conversation.version != targetVersion) {
        conversation.version = targetVersion;
        conversation.modifiedTime = OSAdapter.getTimestamp();
        versionChange = true;
      }
      
      if (versionChange) {
        // A public conversation's change goes only to the replicator and is not saved here. A
        // private one goes through updateConversation.
        if (conversation.isPublic()) {
          logger.log(Level.FINER, "Sending conversation {0} update to core", conversationId);
          Transporter.Holder.INSTANCE.sendToReplicator(Message.newPutConversation(conversation));
        } else {
          updateConversation(conversation);
        }
      }
    }
  }
  
  public static ConversationMetadata createMetaData(Conversation conversation)
  {
    ConversationId conversationId = conversation.creator;
    ConversationMetadata metaData = new ConversationMetadata(conversationId);
    // The earliest member's settings are looked up, and its getTimeout result is not used.
    NodeSettings settings = EndpointManager.getEarliestMember(conversationId.domain);
    if (settings != null) {
      settings.getTimeout();
    }
    
    // Public conversations start hidden, with pendingCount set to the creation time.
    if (conversation.isPublic()) {
      metaData.visible = false;
      metaData.pendingCount = OSAdapter.getTimestamp();
    }
    
    saveMetaData(conversationId, metaData);
    return metaData;
  }
  
  public static void setConversationTitle(ConversationId conversationId, String origin)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      boolean versionChange = false;
      if (!Objects.equals(conversation.origin, origin)) {
        conversation.origin = origin;
        conversation.modifiedTime = OSAdapter.getTimestamp();
        versionChange = true;
      }
      
      if (versionChange) {
        if (conversation.isPublic()) {
          logger.log(Level.FINER, "Sending conversation {0} update to core", conversationId);
          Transporter.Holder.INSTANCE.sendToReplicator(Message.newPutConversation(conversation));
        } else {
          updateConversation(conversation);
        }
      }
    }
  }
  
  public static Node createVaultFile(String name, ConversationId conversationId)
  {
    Conversation vault = getVault();
    // The node goes under the vault root. When moveVaultNode returns null, the vault is neither
    // saved nor signalled, and null is returned.
    Node node = vault.moveVaultNode(vault.vaultNode, new Node(name, conversationId));
    
    if (node != null) {
      updateConversation(vault);
      enqueueEvent(ConversationChangeEvent.forVaultChange(node, ActionType.add));
      enqueueEvent(ConversationChangeEvent.forVaultChange(node.parent, ActionType.update));
    }
    return node;
  }
  
  public static void saveConversation(Conversation conversation)
  {
    ConversationId conversationId = conversation.creator;
    // Ids, the type set and the cache are updated before the write, so the in-memory state changes
    // even when encryption or writing fails.
    conversationIds.add(conversationId);
    ProductArea type = conversation.getType();
    conversationIdsByType.get(type).add(conversationId);
    conversationCache.put(conversationId, conversation);
    long start = System.nanoTime();
    ConversationId id = conversation.creator;
    try {
      EncryptedPayload payload = new EncryptedPayload();
      payload.encrypt(SecurityManager.Holder.INSTANCE.keyTimestamp, Message.newPutConversation(conversation).toString());
      // save the encrypted conversation on disk
      Path path = conversationFile(id, true).toPath();
      if (AppUtils.writeLockedFile(path, payload, logger)) {
        // log for performance reasons
        logger.log(Level.FINER, "Saved conversation {0} in {1} ns", new Object[]{id, System.nanoTime() - start});
        // Off the core, each successful write bumps the database version.
        if (!coreMode) {
          DatabaseVersionSynchronizer.Holder.INSTANCE.incrementDatabaseVersion();
        }
      }
    } catch (ReaderException e) {
      logger.log(Level.WARNING, "Failed to save conversation", e);
    }
    
    if (coreMode) {
      // On the core, a post gets a freshly built summary and its parent's child set. A community
      // gets linked under its parent and gets its own, possibly empty, child set.
      if (conversation.isPost()) {
        ConversationId parentId = conversation.vault;
        if (parentId != null) {
          childIdsByParent.computeIfAbsent(parentId, CollectionFactory.counterFactory).add(conversationId);
        }
        postCache.put(conversationId, new ConversationSummary(conversation, true));
        logger.log(Level.FINER, "Precomputed post for conversation {0}", conversationId);
      } else if (conversation.isCommunity()) {
        ConversationId parentId = conversation.vault;
        if (parentId != null) {
          childIdsByParent.computeIfAbsent(parentId, StoreFactory.valuesOfMap).add(conversationId);
        }
        childIdsByParent.computeIfAbsent(conversationId, Factories.childIdsFactory);
      }
    }
  }
  
  /**
   * Delete an owned conversation
   *
   * @param conversationId id of the conversation
   * @param targetVersion  version of the conversation
   */
  public static void deleteOwnedConversation(ConversationId conversationId, long targetVersion)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      // only a moderator can delete, anyone else should leave the conversation
      if (!canModerate(conversation)) {
        throw new ValidationException("Improper use of delete, try leave instead");
      }
      // a put under way (updateConversation holds the lock) ends before the purge, a later one finds it marked
      conversationLock.lock();
      try {
        purgeConversation(conversation);
        // mark the conversation as deleted
        if (!coreMode) {
          deletedConversations.markDeleted(conversationId, targetVersion);
          saveDeletedConversations();
        }
      } finally {
        conversationLock.unlock();
      }
      // Members are told only after the lock is released, and only when the conversation was known
      // locally.
      sendToMembers(conversation, Message.newDeleteConversation(conversationId, targetVersion));
    }
    
    // On the core, no tombstone is written here, but any publication of the conversation is
    // stopped.
    if (coreMode) {
      ConversationPublisher publication = publishers.get(conversationId);
      if (publication != null) {
        logger.log(Level.INFO, "Purging publisher based on deleteConversation {0}", conversationId);
        publication.stop();
      }
    }
  }
  
  public static void saveMetaData(ConversationId conversationId, ConversationMetadata metaData)
  {
    // The cache is updated before the file, so readers see the new values even when the write
    // fails.
    metaDataCache.put(conversationId, metaData);
    long start = System.nanoTime();
    ConversationId id = metaData.conversationId;
    try {
      EncryptedPayload payload = new EncryptedPayload();
      payload.encrypt(SecurityManager.Holder.INSTANCE.keyTimestamp, Message.newHelper(metaData.toData()).toString());
      // save the encrypted meta data on disk
      Path path = metaDataFile(id, true).toPath();
      if (AppUtils.writeLockedFile(path, payload, logger)) {
        // log for performance reasons
        logger.log(Level.FINER, "Saved metaData for conversation {0} in {1} ns", new Object[]{id, System.nanoTime() - start});
      }
    } catch (ReaderException e) {
      logger.log(Level.WARNING, "Failed to save metaData", e);
    }
  }
  
  public static void removeMessages(ConversationId conversationId, List<MessageKey> messages, long timestamp)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      List<MessageKey> toDelete = new ArrayList<>(messages);
      List<MessageKey> notify;
      
      if (coreMode) {
        notify = new ArrayList<>(toDelete);
      } else {
        // verify that you are allowed to make a claim for all these messages
        FederationID expectedID = EndpointManager.getMyFederationId();
        notify = new ArrayList<>();
        boolean moderatedPost = conversation.isPost() && canModerate(conversation);
        toDelete.forEach(new MessageRouter(expectedID, moderatedPost, notify));
      }
      
      toDelete.removeAll(notify);
      if (notify.isEmpty()) {
        // When nothing is claimable, the remaining keys go through ItemHandler mode 1, and only
        // off the core.
        if (!toDelete.isEmpty() && !coreMode) {
          toDelete.forEach(new ItemHandler(conversation, 1));
        }
      } else {
        MessageReferenceJournal journal = conversation.messages;
        List<MessageKey> deletable = new ArrayList<>();
        notify.forEach(new ExpiryTask(journal, deletable, timestamp));
        
        if (!deletable.isEmpty()) {
          saveConversation(conversation);
          ItemType message = ItemType.message;
          List<ChunkRecord> chunks = MessageManager.getMessages(deletable, false);
          ConversationChangeEvent event = new ConversationChangeEvent();
          event.eventType = ConversationChangeEvent.EventType.deleted;
          event.conversation = conversation;
          event.target = message;
          event.messages = chunks;
          event.messageIDs = deletable;
          enqueueEvent(event);
          // update meta
          updateMetaData(conversationId);
          // log it
          logger.log(Level.FINER, "Deleted {0} messages from conversation {1}", new Object[]{deletable.size(), conversationId});
          
          if (conversation.isPost() && coreMode) {
            postCache.remove(conversationId);
            notify.forEach(new ConversationTask(conversationId, 1));
          }
          // Members receive the full requested list, not only the keys expired here.
          sendToMembers(conversation, Message.newDeleteMessagesFromConversation(conversationId, messages, timestamp));
          
          deletable.forEach(new ConversationTask(conversationId, 0));
        }
      }
    }
  }
  
  /**
   * Re evaluates the meta data for a conversation
   *
   * @param conversationId conversation id
   */
  public static void updateMetaData(ConversationId conversationId)
  {
    // Unknown conversations are skipped. getMetaData creates the metadata when none exists yet.
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      updateConversationMetaCounts(conversation, getMetaData(conversationId));
    }
  }
  
  /**
   * Checks if I can moderate a conversation
   *
   * @param conversation conversation
   * @return True I'm listed as the owner or a moderator, false otherwise
   */
  public static boolean canModerate(Conversation conversation)
  {
    FederationID federationID = EndpointManager.getMyFederationId();
    if (conversation.isOwner(federationID)) {
      return true;
    }
    
    // On the core, any public conversation can be moderated.
    if (coreMode && conversation.isPublic()) {
      return true;
    }
    
    MembershipRecord state = conversation.participants.states.get(federationID);
    // A moderator record, or a conversation created in my own domain, grants moderation.
    if ((state != null && MembershipRole.moderator.equals(state.role)) || Objects.equals(conversation.creator.domain, federationID)) {
      return true;
    }
    
    // whoever manages the parent can moderate as well
    ConversationId parentId = conversation.vault;
    // Rights are inherited: managing any ancestor is enough, checked recursively through
    // canManage.
    return parentId != null && canManage(parentId);
  }
  
  public static void unlinkPost(Conversation post, ConversationId conversationId, ConversationId parentId)
  {
    if (parentId != null) {
      // The post leaves the parent's child set (SubscriptionRemover mode 1) and the three
      // per-parent lists (ApplyFilter modes 0 to 2), matched by an Endpoint built from it.
      childIdsByParent.computeIfPresent(parentId, new SubscriptionRemover(conversationId, 1));
      Endpoint filter = new Endpoint(post);
      postChildren.computeIfPresent(parentId, new ApplyFilter(filter, 0));
      communityChildrenSorted.computeIfPresent(parentId, new ApplyFilter(filter, 1));
      postChildrenSorted.computeIfPresent(parentId, new ApplyFilter(filter, 2));
      
      // recompute all aggregate values upward
      Conversation parentFile;
      // The counterpart of the increment walk in updateConversation: each ancestor's vaultIndex
      // drops by one and the ancestor is re-put. The walk stops silently at the first missing
      // ancestor.
      for (; parentId != null; parentId = parentFile.vault) {
        parentFile = getConversation(parentId);
        if (parentFile == null) {
          return;
        }
        parentFile.vaultIndex -= 1L;
        parentFile.modifiedTime = OSAdapter.getTimestamp();
        updateConversation(parentFile);
      }
    }
  }
  
  public static void restoreOutcast(ConversationId conversationId, long targetVersion, boolean inbound)
  {
    // isOutcast reads only the long-term part, so whether the id still counts as outcast after
    // this depends on RecentReferenceCache.
    if (outcastConversations.addShortTerm(conversationId, targetVersion)) {
      logger.log(Level.FINE, "Restored outcast conversation -> {0}", conversationId);
      saveOutcastConversations();
      
      if (inbound) {
        Message restore = new Message();
        restore.command = Message.Command.restoreConversation;
        restore.thread = conversationId;
        restore.timestamp = targetVersion;
        Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(), restore);
      }
    }
  }
  
  public static void sendPending(Conversation conversation)
  {
    long start = System.nanoTime();
    ConversationId conversationId = conversation.creator;
    try {
      EncryptedPayload payload = new EncryptedPayload();
      // The pending copy holds the same encrypted put message as the conversation file, but is
      // stored under the pending directory.
      payload.encrypt(SecurityManager.Holder.INSTANCE.keyTimestamp, Message.newPutConversation(conversation).toString());
      Path path = pendingFile(conversationId).toPath();
      if (AppUtils.writeLockedFile(path, payload, logger)) {
        logger.log(Level.FINER, "Saved pending conversation {0} in {1} ns", new Object[]{conversationId, System.nanoTime() - start});
      }
    } catch (ReaderException e) {
      logger.log(Level.WARNING, "Failed to save pending conversation", e);
    }
  }
  
  /** The message no longer belongs to the conversation. */
  public static void detachMessage(Conversation conversation, MessageKey messageKey)
  {
    MessageManager.removeFromConversation(messageKey, conversation.creator);
  }
  
  public static void sendToMembers(Conversation conversation, Message message)
  {
    // Off the core, public conversations go only to the replicator. On the core, and for private
    // conversations, the message is broadcast to each participant's federation.
    if (conversation.isPublic() && !coreMode) {
      Transporter.Holder.INSTANCE.sendToReplicator(message);
    } else {
      Transporter.Holder.INSTANCE.broadcastToFederations(conversation.getParticipants(), message);
    }
  }
  
  public static void shutdown()
  {
    // Runs once. After listeners and pending events are cleared, the shutdown event is the last
    // entry in the queue.
    if (running) {
      logger.log(Level.INFO, "Shutdown");
      running = false;
      listeners.clear();
      observers.clear();
      BlockingQueue<ConversationChangeEvent> queue = eventQueue;
      queue.clear();
      ConversationChangeEvent event = new ConversationChangeEvent();
      event.eventType = ConversationChangeEvent.EventType.shutdown;
      queue.offer(event);
      conversationIdsByType.clear();
      conversationIds.clear();
      conversationCache.clear();
      metaDataCache.clear();
      childIdsByParent.clear();
      voteJournal.clear();
      if (coreMode) {
        recentPosts.clear();
        recentCommunities.clear();
        recentConversations.clear();
        postChildren.clear();
        postChildrenSorted.clear();
        communityChildrenSorted.clear();
        messageIndexes.clear();
        communityPosts.clear();
        communityPostsSorted.clear();
        communityChildren.clear();
      }
    }
  }
  
  public static File conversationFile(ConversationId conversationId, boolean ensureDirectoryExists)
  {
    // The domain directory is created only for writes. Readers pass false so that a lookup never
    // creates directories.
    File conversationsDir = new File(conversationDirectory, conversationId.domain.asString());
    if (ensureDirectoryExists && conversationsDir.mkdirs()) {
      logger.log(Level.FINER, "Created conversation directory {0}", conversationsDir);
    }
    return new File(conversationsDir, conversationId.uuidString());
  }
  
  public static void updateConversationMetaCounts(Conversation conversation, ConversationMetadata metaData)
  {
    if (conversation == null) {
      return;
    }
    // Recomputes the counts kept in metadata, saves and signals only when one of them changed, and
    // stamps version with the current time.
    try {
      ConversationId conversationId = conversation.creator;
      metaDataLock.lock();
      AtomicLong unread = new AtomicLong();
      boolean changed = false;
      // updatedAt holds the message count. For example, a conversation with 12 messages stores 12
      // there.
      long inCount = conversation.getMessageCount();
      if (metaData.updatedAt != inCount) {
        metaData.updatedAt = inCount;
        changed = true;
      }
      
      FederationID me = EndpointManager.getMyFederationId();
      Conversation current = getConversation(conversationId);
      long weight;
      if (current != null) {
        weight = current.getParticipantWeight(me);
      } else {
        weight = 0L;
      }
      // on creation, assign lastRead
      if (metaData.lastRead == 0L && metaData.lastModified == 0L) {
        metaData.lastRead = weight;
        metaData.lastModified = weight;
      }
      
      conversation.messages.activeReferences.forEach(new BiActionConsumer(metaData, unread));
      if (unread.get() != metaData.unreadMentions) {
        metaData.unreadMentions = unread.get();
        changed = true;
      }
      
      long latest = Math.max(metaData.createdAt, weight);
      if (metaData.draftCount != latest) {
        metaData.draftCount = latest;
        changed = true;
      }
      
      long activityStamp = conversation.getActivityStamp();
      if (activityStamp != metaData.activityStamp) {
        metaData.activityStamp = activityStamp;
        changed = true;
      }
      
      PeerDirectory directory = PeerDirectory.INSTANCE;
      int flagged = 0;
      int unknown = 0;
      // Excluded participants are skipped. A flagged participant counts only as flagged, even when
      // it is also unknown, for example one flagged stranger adds 1 to flagged and 0 to unknown.
      for (FederationID participant : conversation.getParticipants()) {
        if (!EndpointManager.isExcluded(participant)) {
          if (EndpointManager.isFlagged(participant)) {
            flagged++;
            continue;
          }
          if (!directory.knownPeers.contains(participant)) {
            unknown++;
          }
        }
      }
      if ((long) flagged != metaData.flaggedCount) {
        metaData.flaggedCount = flagged;
        changed = true;
      }
      if ((long) unknown != metaData.unknownCount) {
        metaData.unknownCount = unknown;
        changed = true;
      }
      
      // messageCount counts the participant records that pass ParticipantFilter.
      long messageCount = conversation.participants.states.values().stream().filter(ParticipantFilter.INSTANCE).count();
      if (metaData.messageCount != messageCount) {
        metaData.messageCount = messageCount;
        changed = true;
      }
      
      if (changed) {
        metaData.version = OSAdapter.getTimestamp();
        saveMetaData(conversationId, metaData);
        // notify the UI, not on core
        if (!coreMode) {
          enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.metaData, null));
        }
      }
    } finally {
      metaDataLock.unlock();
    }
  }
  
  public static File metaDataFile(ConversationId conversationId, boolean ensureDirectoryExists)
  {
    File conversationsDir = new File(conversationDirectory, conversationId.domain.asString());
    if (ensureDirectoryExists && conversationsDir.mkdirs()) {
      logger.log(Level.FINER, "Created conversation directory {0}", conversationsDir);
    }
    // Same directory as conversationFile with a "-MetaData" suffix. deleteConversationFiles relies
    // on this naming.
    return new File(conversationsDir, conversationId.uuidString() + "-MetaData");
  }
  
  public static ConversationMetadata getMetaData(ConversationId conversationId)
  {
    // A cache miss runs getMetaDataFrom. A null from it leads to fresh metadata, so this method
    // never returns null.
    ConversationMetadata metaData = metaDataCache.get(conversationId);
    if (metaData == null) {
      Conversation conversation = getConversation(conversationId);
      if (conversation != null) {
        ConversationMetadata created = createMetaData(conversation);
        // Metadata created here is recomputed at once, and the freshly created object is returned.
        updateMetaData(conversationId);
        return created;
      }
      logger.log(Level.WARNING, "Unknown conversation ID {0} in getMetaData", conversationId);
      // For an unknown id, a blank object is returned without being saved or cached.
      metaData = new ConversationMetadata(conversationId);
    }
    
    return metaData;
  }
  
  public static void clearAll()
  {
    listeners.clear();
    observers.clear();
    eventQueue.clear();
    conversationCache.clear();
    conversationIds.clear();
    childIdsByParent.clear();
    // The per-type sets are emptied rather than removed, so saveConversation can still add to them
    // afterwards.
    conversationIdsByType.values().forEach(Set::clear);
    voteJournal.clear();
    if (coreMode) {
      recentPosts.clear();
      recentCommunities.clear();
      recentConversations.clear();
      postChildren.clear();
      postChildrenSorted.clear();
      communityChildrenSorted.clear();
      messageIndexes.clear();
    }
    // All conversation and metadata files are deleted with the directory.
    AppUtils.deleteRecursively(conversationDirectory);
  }
  
  public static File pendingFile(ConversationId conversationId)
  {
    return new File(pendingPublicationDirectory, conversationId.uuidString());
  }
  
  public static ConversationSummary getPost(ConversationId conversationId)
  {
    // A miss builds the summary through createPostSummary.
    return postCache.get(conversationId);
  }
  
  public static ChildPage getChildren(ConversationId parentId, SortOrder kind, long from, long to)
  {
    ChildPage page = new ChildPage();
    long next;
    if (parentId == null) {
      // top level items
      switch (kind.ordinal()) {
        case 0:
          recentConversations.getRange(from, to).forEach(new PageCollector(page, 10));
          break;
        case 1:
          recentConversations.getRecent(from, to).forEach(new PageCollector(page, 11));
          break;
        case 2:
          recentCommunities.getRange(from, to).forEach(new PageCollector(page, 12));
          break;
        case 3:
          recentCommunities.getRecent(from, to).forEach(new PageCollector(page, 13));
          break;
        case 4:
          recentPosts.getRange(from, to).forEach(new PageCollector(page, 6));
          break;
        case 5:
          recentPosts.getRecent(from, to).forEach(new PageCollector(page, 9));
          break;
        default:
          break;
      }
      // next is the position after this page, or -1 at the end. For example, from 20 with 10 items
      // and 100 posts gives 30.
      next = from + page.items.size();
      if (next >= recentPosts.size()) {
        next = -1L;
      }
    } else {
      int totalSize = 0;
      SortedList<Endpoint> toAdd;
      switch (kind.ordinal()) {
        case 0:
          toAdd = communityChildren.get(parentId);
          if (toAdd != null) {
            toAdd.getRange(from, to).forEach(new PageCollector(page, 16));
            totalSize = toAdd.size();
          }
          break;
        case 1:
          toAdd = communityChildren.get(parentId);
          if (toAdd != null) {
            toAdd.getRecent(from, to).forEach(new PageCollector(page, 17));
            totalSize = toAdd.size();
          }
          break;
        case 2:
          toAdd = communityPostsSorted.get(parentId);
          if (toAdd != null) {
            toAdd.getRange(from, to).forEach(new PageCollector(page, 7));
            totalSize = toAdd.size();
          }
          break;
        case 3:
          toAdd = communityPostsSorted.get(parentId);
          if (toAdd != null) {
            toAdd.getRecent(from, to).forEach(new PageCollector(page, 8));
            totalSize = toAdd.size();
          }
          break;
        case 4:
          toAdd = communityPosts.get(parentId);
          if (toAdd != null) {
            toAdd.getRange(from, to).forEach(new PageCollector(page, 14));
            totalSize = toAdd.size();
          }
          break;
        case 5:
          toAdd = communityPosts.get(parentId);
          if (toAdd != null) {
            toAdd.getRecent(from, to).forEach(new PageCollector(page, 15));
            totalSize = toAdd.size();
          }
          break;
        default:
          break;
      }
      // For example, from 20 with 10 items in a list of 30 gives 30 ≥ 30, so next is -1, while a
      // list of 50 gives 30.
      next = from + page.items.size();
      if (next >= totalSize) {
        next = -1L;
      }
    }
    
    page.next = next;
    return page;
  }
  
  public static void inviteSubscribersList(ConversationId conversationId, List<FederationID> peers, long timestamp)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation == null) {
      logger.log(Level.WARNING, "Conversation {0} not found", conversationId);
    } else if (!canModerate(conversation)) {
      throw new ValidationException("You can not added subscribers to a conversation that you do not own");
    } else if (conversation.addParticipants(peers, timestamp)) {
      saveConversation(conversation);
      updateMetaData(conversationId);
      enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.invite, ItemType.subscriber, null));
    }
  }
  
  public static boolean isConversationKnown(ConversationId conversationId)
  {
    // Blocks until startup ends, so an answer never comes from a half-filled id set.
    waitForStart();
    return conversationIds.contains(conversationId);
  }
  
  public static boolean canPostIn(ConversationId conversationId)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      // Anyone may post when the conversation allows it. Otherwise management rights are needed,
      // and an unknown conversation refuses posting.
      if (conversation.isAnyoneCanPost()) {
        return true;
      }
      return canManage(conversationId);
    }
    
    return false;
  }
  
  /**
   * Whether the community takes support (an affiliate binding of a subscriber's subscription, see
   * OSAdapter.claimAffiliate): it is held here and allows it (ForumPolicy.canAffiliate).
   */
  public static boolean hasSupported(ConversationId conversationId)
  {
    Conversation conversation = getConversation(conversationId);
    return conversation != null && conversation.permissions.contains(ForumPolicy.canAffiliate);
  }

  public static void leaveConversation(ConversationId conversationId, long timestamp, boolean inbound)
  {
    Conversation conversation = getConversation(conversationId);
    if (conversation != null) {
      // Owners must delete rather than leave.
      if (conversation.isOwner(EndpointManager.getMyFederationId())) {
        throw new ValidationException("Improper use of leave, try delete instead");
      }
      purgeConversation(conversation);
      // The pinned tombstone keeps later puts of this conversation out, as updateConversation
      // checks isDeleted.
      deletedConversations.markPinned(conversationId, timestamp);
      saveDeletedConversations();
      if (inbound) {
        sendToMembers(conversation, Message.newDeleteSubscribersFromConversation(conversationId, Collections.singletonList(EndpointManager.getMyFederationId()), timestamp));
      }
    }
  }
  
  public static void notifyMessageChange(MessageKey messageKey, ItemType itemType)
  {
    // Off the core only: an update event goes out for each conversation that the message's
    // metadata lists, skipping those that no longer load.
    if (!coreMode) {
      List<MessageKey> keys = Collections.singletonList(messageKey);
      PeerState state = MessageManager.getMetaData(messageKey);
      if (state != null) {
        state.conversations.forEach(id -> { Conversation conversation = getConversation(id); if (conversation != null) enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, itemType, keys)); });
      }
    }
  }
  
  public static void updateChildrenSorted(ConversationId conversationId)
  {
    // Creates the three per-parent post lists when absent. updateConversation relies on them
    // before it calls reinsert or add.
    postChildren.computeIfAbsent(conversationId, Factories.postChildrenFactory);
    postChildrenSorted.computeIfAbsent(conversationId, SortFactories.postChildrenSortedFactory);
    communityChildrenSorted.computeIfAbsent(conversationId, CollectionFactory.sortedMapFactory);
  }
  
  public static synchronized void publishNextPublisher(EndpointID id)
  {
    // Synchronized on the class so that two callers cannot both start the head of one owner's
    // queue.
    ConversationPublisher earliest = publishersByOwner.get(id).get(0);
    if (earliest != null && !earliest.started) {
      earliest.start();
    }
  }
  
  public static void publishFailed(ConversationId id, List<ContentBuilder> attachments, Listener callback, app.message2.Message content, ErrorCode reason)
  {
    logger.log(Level.FINE, "Failed to publish modified post {0}", id);
    if (attachments != null && !attachments.isEmpty()) {
      List collected = new ArrayList<>();
      // Attachments are collected with ListCollector2 mode 2, and every "13" part of the content
      // goes through AttachmentSender with them and the callback.
      attachments.forEach(new ListCollector2(collected, 2));
      List<BodyPart> parts = content.getPartsByType("13");
      parts.forEach(new AttachmentSender(collected, callback));
    }
    
    if (callback != null) {
      try {
        // An exception in the callback is printed and does not stop the cleanup that follows.
        callback.onEnd(reason);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    deletePendingConversation(id);
    Conversation conversation = getConversation(id);
    if (conversation != null) {
      enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.conversation, null));
    }
  }
  
  public static Conversation createEmptyConversation(String title, ConversationId parentId, app.message2.Message teaser, ProductArea topic)
  {
    // The empty addresses list skips the invitation step, and no attachments or callback are
    // passed.
    return createConversationWith(title, parentId, teaser, topic, null, null, null, null, new ArrayList<>());
  }
  
  public static Conversation createConversationWith(String title, ConversationId parentId, app.message2.Message teaser, ProductArea topic, Node parentNode, String nodeName, List<ForumPolicy> options, app.message2.Message description, List<FederationID> addresses)
  {
    return createConversation(title, parentId, teaser, topic, parentNode, nodeName, options, description, addresses, null, null);
  }
  
  public static void enqueueEvent(ConversationChangeEvent event)
  {
    // offer on an unbounded LinkedBlockingQueue does not block and succeeds, so callers never wait
    // for the dispatcher.
    eventQueue.offer(event);
  }
  
  public static void deleteConversationFiles(File file)
  {
    file.delete();
    // delete meta data next to the conversation file
    File metaFile = new File(file.getPath() + "-MetaData");
    if (metaFile.exists()) {
      metaFile.delete();
    }
  }
  
  public static void deletePendingConversation(ConversationId conversationId)
  {
    File pending = pendingFile(conversationId);
    if (pending.exists()) {
      logger.log(Level.INFO, "Deleted pending conversation {0}", conversationId);
      pending.delete();
    }
  }
  
  public static void removeFromParent(Conversation target, ConversationId conversationId, ConversationId parentId)
  {
    Endpoint filter = new Endpoint(target);
    // A parentless community leaves the three top-level lists. One with a parent leaves its child
    // set and the three per-parent lists.
    if (parentId == null) {
      recentPosts.remove(filter);
      recentConversations.remove(filter);
      recentCommunities.remove(filter);
    } else {
      childIdsByParent.computeIfPresent(parentId, new SubscriptionRemover(conversationId, 2));
      communityPosts.computeIfPresent(parentId, new ApplyFilter(filter, 3));
      communityChildren.computeIfPresent(parentId, new ApplyFilter(filter, 4));
      communityPostsSorted.computeIfPresent(parentId, new ApplyFilter(filter, 5));
    }
  }
  
  public static boolean canManage(ConversationId conversationId)
  {
    Conversation conversation = getConversation(conversationId);
    // False for unknown conversations.
    return conversation != null && canModerate(conversation);
  }
  
  public static ArrayList<ConversationId> getConversationIds()
  {
    // The copy lets callers iterate while other threads change the set.
    return new ArrayList<>(conversationIds);
  }
  
  public static ArrayList<ConversationId> getConversationsOfType(ProductArea topic)
  {
    waitForStart();
    Set<ConversationId> ids = conversationIdsByType.get(topic);
    // Waits for startup, then returns a copy, or an empty list for a type without a set.
    return ids != null ? new ArrayList<>(ids) : new ArrayList<>();
  }
  
  public static List<MessageKey> getMessages(ConversationId conversationId)
  {
    Conversation conversation = getConversation(conversationId);
    return conversation != null ? conversation.getMessageKeys() : new ArrayList<>();
  }
  
  public static Conversation getConversation(ConversationId conversationId)
  {
    // A miss loads from disk through loadConversation and may return null.
    return conversationCache.get(conversationId);
  }
  
  public static void updateTimestamp(EndpointID owner)
  {
    SortedList<ConversationPublisher> publications = publishersByOwner.get(owner);
    if (publications != null) {
      // The range from 0 to size covers every publication of the owner, and each one gets
      // StorageAction.UPDATE_TIMESTAMP.
      List<ConversationPublisher> all = publications.getRange(0L, publications.size());
      all.forEach(StorageAction.UPDATE_TIMESTAMP);
    }
  }
  
  // blocks until startup has completed or the manager is shut down
  public static void waitForStart()
  {
    while (keepWaiting && running) {
      try {
        // An interrupt is swallowed, so the loop keeps polling until a flag changes.
        TimeUnit.SECONDS.sleep(1L);
      } catch (InterruptedException ignore) {
      }
    }
  }

  /**
   * The conversation is read up to lastRead and was last changed at lastModified (see
   * updateReadState); the screens reach it as OSAdapter.conversationManager().setMarkers(...).
   */
  public void setMarkers(ConversationId conversationId, long lastRead, long lastModified, boolean transport)
  {
    updateReadState(conversationId, lastRead, lastModified, transport);
  }

  /** The conversations that a screen shows now (setViewing as the screen starts and stops). */
  public static final Set<ConversationId> viewedConversations = ConcurrentHashMap.newKeySet();

  public static void setViewing(ConversationId conversationId, boolean viewing)
  {
    if (viewing) {
      // Adding or removing an id twice is harmless because it is a set.
      viewedConversations.add(conversationId);
    } else {
      viewedConversations.remove(conversationId);
    }
  }

  /** The conversation's local state: its metadata (markers, counts, mute), and whether it is shown now. */
  public static ConversationMetadata getConversationState(ConversationId conversationId)
  {
    return getMetaData(conversationId);
  }
}
