package app.messaging;

import app.endpoint.EndpointID;
import app.model2.SortedList;
import app.model2.TrendTracker;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The per-key containers that ConversationManager creates on first use: a parent's child id set,
 * its children indexed by title (communityPosts, postChildren), an owner's publishers in the order
 * they were queued, and a conversation's vote tracker.
 */
public final class Factories {
  public static final Function<ConversationId, Set<ConversationId>> childIdsFactory = id -> ConcurrentHashMap.newKeySet();
  public static final Function<ConversationId, SortedList<Endpoint>> communityPostsFactory =
      id -> new SortedList<>(ConversationManager.cacheLimit, Endpoint.byTitle);
  public static final Function<ConversationId, SortedList<Endpoint>> newCommunityPostsFactory = communityPostsFactory;
  public static final Function<ConversationId, SortedList<Endpoint>> postChildrenFactory = communityPostsFactory;
  /** Each publisher goes after those already queued, so the first one queued for an owner stays first. */
  public static final Function<EndpointID, SortedList<ConversationPublisher>> publisherListFactory =
      id -> new SortedList<>(10, (a, b) -> -1);
  public static final Function<ConversationId, TrendTracker> voteTrackerFactory = id -> new TrendTracker();

  private Factories() {
  }
}
