package app.messaging;

import java.util.ArrayList;
import java.util.List;

public final class Batch {
  public final List<ConversationId> items;
  public long total;

  /**
   * items starts as an empty mutable list, and total starts at 0.
   */
  public Batch() {
    this.items=new ArrayList();
    new ArrayList<>();
  }
}
