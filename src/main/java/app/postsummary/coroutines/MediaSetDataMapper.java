/*
 * Maps each body part to a PostImageItem as a two-argument suspend lambda. invoke goes through
 * create, which builds a fresh instance holding the value in mediaSummary, then runs invokeSuspend
 * straight away. The body never suspends, so the call returns the wrapped item directly.
 */
package app.postsummary.coroutines;

import app.feed.PostImageItem;
import app.message.BodyPartItem;
import app.ui.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "io.society.ui.communities.postsummarylist.MediaAdapter$setData$1",
        f = "MediaAdapter.kt",
        l = {},
        m = "invokeSuspend")
/* compiled from: MediaAdapter.kt */
public final class MediaSetDataMapper extends SuspendLambda implements Function2<Object, Object, Object> {
  public Object mediaSummary;

  public MediaSetDataMapper(Continuation<? super MediaSetDataMapper> continuation) {
    super(2, (Continuation) continuation);
  }

  @Override
  public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
    MediaSetDataMapper continuation2 = new MediaSetDataMapper((Continuation) continuation);
    // Keeping the value on the new instance lets each call map its own item.
    continuation2.mediaSummary = value;

    return (Continuation<Unit>) (Continuation) continuation2;
  }

  @Override
  public Object invoke(Object bodyPartItem, Object continuation) {
    return ((MediaSetDataMapper) (Continuation) create(bodyPartItem, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    AppUtils.throwIfFailure(obj);
    BodyPartItem mediaSummary = (BodyPartItem) this.mediaSummary;

    // This PostImageItem is the app.feed type imported above, not the same-named (item, position)
    // class in this package.
    return new PostImageItem(mediaSummary);
  }
}
