package app.messaging;

import java.util.function.Consumer;

/** Puts each indexed conversation of a page range into the page; mode names the index read. */
public final class PageCollector implements Consumer<Endpoint> {
  public final ChildPage page;
  public final int mode;

  public PageCollector(ChildPage page, int mode) {
    this.page = page;
    this.mode = mode;
  }

  @Override
  public void accept(Endpoint entry) {
    page.items.add(entry.address);
  }
}
