package app.messaging;

import java.util.function.Consumer;

/** Puts each indexed conversation of a lookup's page into the batch; mode names the index read. */
public final class BatchCollector implements Consumer<Endpoint> {
  public final Batch batch;
  public final int mode;

  public BatchCollector(Batch batch, int mode) {
    this.batch = batch;
    this.mode = mode;
  }

  @Override
  public void accept(Endpoint entry) {
    batch.items.add(entry.address);
  }
}
