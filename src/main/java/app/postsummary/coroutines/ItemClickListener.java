/*
 * Click handler for one media-grid cell. Depending on its kind, it starts a coroutine in the
 * adapter's lifecycle scope that runs either MediaBindFirstCoroutine or MediaBindSecondCoroutine
 * for the clicked item. The adapter creates a new handler on each bind, so the item is the one
 * bound at that moment; it is not looked up at click time.
 */
package app.postsummary.coroutines;

import kotlin.coroutines.Continuation;

import android.view.View;

import app.listener2.AppHelpersKt;
import app.feed.CellItem;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleOwnerKt;

public final class ItemClickListener implements View.OnClickListener {
    // 0: add-media click, otherwise: delete-image click
    public final int kind;
    public final CellItem item;
    public final PostMediaAdapter2 owner;

    public ItemClickListener(PostMediaAdapter2 postMediaAdapter2, CellItem cellItem, int i) {
        this.kind = i;
        this.owner = postMediaAdapter2;
        this.item = cellItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PostMediaAdapter2 postMediaAdapter2 = this.owner;
                CellItem cellItem = this.item;
                Intrinsics.checkNotNullParameter(postMediaAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(cellItem, "$item");
                // The coroutine runs in the lifecycle owner's scope, so it is cancelled when that
                // lifecycle is destroyed. Each click launches another coroutine with its own
                // MediaBindFirstCoroutine.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(postMediaAdapter2.lifecycleOwner), null, 0, (scope, continuation) -> new MediaBindFirstCoroutine(postMediaAdapter2, cellItem).bind((Continuation) continuation), 3, null);
                return;
            }
            default: {
                PostMediaAdapter2 postMediaAdapter2 = this.owner;
                CellItem cellItem = this.item;
                Intrinsics.checkNotNullParameter(postMediaAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(cellItem, "$item");
                // Same launch path as the add-media branch, but MediaBindSecondCoroutine does the
                // work. It captures the item bound with this listener, not the row's current item.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(postMediaAdapter2.lifecycleOwner), null, 0, (scope, continuation) -> new MediaBindSecondCoroutine(postMediaAdapter2, cellItem).bind((Continuation) continuation), 3, null);
                return;
            }
        }
    }
}
