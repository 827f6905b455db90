/*
 * Turns a pair of media cells into an optional add-media placeholder. It returns a new AddCellItem
 * only when the left cell exists, the right one is null and $allowEmpty is set; otherwise it
 * returns null. It runs as a three-argument suspend lambda whose invoke copies the flag onto a
 * fresh instance, stores both cells there and runs the body at once, without suspending.
 */
package app.postsummary.coroutines;

import app.feed.AddCellItem;
import app.feed.CellItem;
import app.ui.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(
        c = "io.society.ui.communities.postsummarylist.MediaAdapter$setData$2",
        f = "MediaAdapter.kt",
        l = {},
        m = "invokeSuspend")
/* compiled from: MediaAdapter.kt */
public final class MediaPlaceholderFilter extends SuspendLambda implements Function3<Object, Object, Object, Object> {
  public final boolean $allowEmpty;
  public Object left;
  public Object right;

  public MediaPlaceholderFilter(boolean z, Continuation<? super MediaPlaceholderFilter> continuation) {
    super(3, (Continuation) continuation);
    this.$allowEmpty = z;
  }

  @Override
  public Object invoke(Object mediaCellItem, Object mediaCellItem2, Object continuation) {
    // A fresh instance per call keeps each pair's left and right apart from other calls.
    MediaPlaceholderFilter continuation2 = new MediaPlaceholderFilter(this.$allowEmpty, (Continuation) continuation);
    continuation2.left = mediaCellItem;
    continuation2.right = mediaCellItem2;

    return continuation2.invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    AppUtils.throwIfFailure(obj);
    CellItem left = (CellItem) this.left;
    CellItem right = (CellItem) this.right;

    // For example, a media cell on the left, null on the right and the flag true yield the
    // placeholder; a null left cell or a present right cell yields null.
    if (left == null || right != null || !this.$allowEmpty)
      return null;

    return new AddCellItem();
  }
}
