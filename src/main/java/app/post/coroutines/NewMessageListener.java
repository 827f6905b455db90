/*
 * Callback for a new ChunkRecord on the post screen: it schedules ScrollToNewMessageAction on the
 * fragment's lifecycle scope to run after 250 ms, scrolling the reply list to that message.
 */
package app.post.coroutines;

import app.tunnel.LifeCycleScopeExtensionsKt;
import app.transfer.ChunkRecord;
import io.society.ui.communities.post.views.PostFragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NewMessageListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final PostFragment postFragment;

    public NewMessageListener(PostFragment postFragment) {
        super(1);
        this.postFragment = postFragment;
    }

    @Override
    public Unit invoke(Object o) {
        // A null record is passed on as is, and ScrollToNewMessageAction then skips scrolling.
        ChunkRecord chunkRecord = (ChunkRecord) o;
        // Give the list a moment to pick up the new message before scrolling to it.
        LifeCycleScopeExtensionsKt.delayAnAction(LifecycleOwnerKt.getLifecycleScope(this.postFragment), 250L, new ScrollToNewMessageAction(chunkRecord, this.postFragment));
        return Unit.INSTANCE;
    }
}
