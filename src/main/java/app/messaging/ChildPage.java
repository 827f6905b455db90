package app.messaging;

import java.util.ArrayList;
import java.util.List;

/** One page of a parent's children (ConversationManager.getChildren): their ids, and where the next page starts (-1 at the end). */
public final class ChildPage {
  public final List<ConversationId> items = new ArrayList<>();
  public long next = -1L;
}
