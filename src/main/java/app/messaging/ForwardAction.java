package app.messaging;

import app.projection.SortOrder;
import app.transfer.MessageKey;
import java.util.List;
import java.util.function.Consumer;

/**
 * All modes run the same code. Each node's key is appended first, then flattenReplies adds its
 * replies to the same list in the given sort order.
 */
public final class ForwardAction implements Consumer<Object> {
  public final int mode;
  public final List list;
  public final SortOrder sink;

  @Override
  public final void accept(Object o1) {
    switch (this.mode) {
      case 0:
        {
          List<MessageKey> out=this.list; SortOrder direction=this.sink; ThreadNode theNode=(ThreadNode) o1;
          // Adding the key first puts each node ahead of whatever flattenReplies writes for it.
          out.add(theNode.key);
          theNode.flattenReplies(direction,theNode.key,out); break; }

      case 1:
        {
          List<MessageKey> out=this.list; SortOrder direction=this.sink; ThreadNode theNode=(ThreadNode) o1;
          out.add(theNode.key);
          theNode.flattenReplies(direction,theNode.key,out); break; }

      case 2:
        {
          List<MessageKey> out=this.list; SortOrder direction=this.sink; ThreadNode theNode=(ThreadNode) o1;
          out.add(theNode.key);
          theNode.flattenReplies(direction,theNode.key,out); break; }

      default:
        {
          List<MessageKey> out=this.list; SortOrder direction=this.sink; ThreadNode theNode=(ThreadNode) o1;
          out.add(theNode.key);
          theNode.flattenReplies(direction,theNode.key,out); break; }

    } }

  public ForwardAction(List list,SortOrder sink,int mode) {
    this.mode=mode; this.list=list;
    this.sink=sink;
  }
}
