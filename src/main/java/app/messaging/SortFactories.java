package app.messaging;

import app.model2.SortedList;
import java.util.function.Function;

/**
 * The per-parent indexes of children by rank (communityPostsSorted, postChildrenSorted), as the
 * SortOrder pairs 2-3 read them.
 */
public final class SortFactories {
  public static final Function<ConversationId, SortedList<Endpoint>> sortedPostsFactory =
      id -> new SortedList<>(ConversationManager.cacheLimit, Endpoint.byRank);
  public static final Function<ConversationId, SortedList<Endpoint>> newSortedPostsFactory = sortedPostsFactory;
  public static final Function<ConversationId, SortedList<Endpoint>> postChildrenSortedFactory = sortedPostsFactory;

  private SortFactories() {
  }
}
