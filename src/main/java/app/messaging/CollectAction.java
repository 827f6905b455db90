package app.messaging;

import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.ArrayList;
import java.util.function.BiConsumer;

/**
 * Mode 0 turns each (key, Long) pair into a ThreadNode whose last argument is 0. Other modes
 * recover the chunk and skip keys that give null.
 */
public final class CollectAction implements BiConsumer<Object, Object> {
  public final int mode;

  public final ArrayList sink;

  public final void accept(Object o, Object o1) {
    switch(this.mode)
    {
      case 0:
      { ArrayList<ThreadNode> sink=this.sink;
        MessageKey messageKey=(MessageKey) o;
        // The Long is unboxed, so a null value throws NullPointerException.
        Long aLong=(Long) o1; sink.add(new ThreadNode(messageKey,aLong.longValue(),0L)); break; }

      default:
      { ArrayList<ChunkRecord> sink=this.sink; MessageKey source=(MessageKey) o;
        Long center=(Long) o1; final int maxEntries=MessageReferenceJournal.maxEntries; ChunkRecord cache=MessageManager.recoverMessage(source); if(cache!=null)
        sink.add(cache); }

    } }

  public CollectAction(ArrayList sink,int mode) {
    this.mode=mode; this.sink=sink;
  }
}
