/*
 * One long-click listener serves six kinds of target, chosen by the constructor. Kind 0 copies a
 * chat toolbar's description string to the clipboard. Kind 1 passes a document item to its
 * adapter's listener. Kind 2 selects a tab. Kinds 3 and 4 start a coroutine in the community
 * adapter's lifecycle scope that emits the held item's position. Kind 5 passes a notification item
 * to its adapter's listener as a click. target and payload hold the two constructor arguments, and
 * onLongClick casts them back according to kind. Every handler returns true, which marks the long
 * press as handled.
 */
package app.ui.listeners2;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import communitycontent.CommunityListAdapter;
import communitycontent.CommunityListAdapter2;
import communitycontent.ItemPositionCoroutineKt;
import communitycontent.PositionItemSecondaryEmitter;
import app.listener2.AppHelpersKt;
import app.notifications.NotificationAdapter;
import app.notifications2.NotificationItem;
import app.binding.BindingViewHolder;
import app.ui.ContextUtils;
import androidx.lifecycle.LifecycleOwnerKt;
import directory.DocumentItem;
import directory.DocumentListAdapter;
import io.society.customviews.ChatToolbar;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ViewLongClickListener implements View.OnLongClickListener {
    /**
     * Only the constructors set kind, to values 0 through 5; each kind fixes which types target
     * and payload hold.
     */
    public final int kind;
    
    /**
     * target is the owner (toolbar, adapter or tab layout), and payload is the item, holder, tab
     * or string it acts on.
     */
    public final Object payload;public final Object target;

    public ViewLongClickListener(TabLayout tabLayout, TabLayout.Tab tab) {
        super();
        this.kind = 2;
        this.target = tabLayout;
        this.payload = tab;
    }

    public ViewLongClickListener(CommunityListAdapter adapter, BindingViewHolder bindingViewHolder) {
        super();
        this.kind = 3;
        this.target = adapter;
        this.payload = bindingViewHolder;
    }

    public ViewLongClickListener(CommunityListAdapter2 adapter, BindingViewHolder bindingViewHolder) {
        super();
        this.kind = 4;
        this.target = adapter;
        this.payload = bindingViewHolder;
    }
    
    public ViewLongClickListener(ChatToolbar toolbar, String descriptionString) {
        super();
        this.kind = 0;
        this.target = toolbar;
        this.payload = descriptionString;
    }

    public ViewLongClickListener(NotificationAdapter adapter, NotificationItem item) {
        super();
        this.kind = 5;
        this.target = adapter;
        this.payload = item;
    }

    public ViewLongClickListener(DocumentListAdapter adapter, DocumentItem item) {
        super();
        this.kind = 1;
        this.target = adapter;
        this.payload = item;
    }
    
    @Override
    public final boolean onLongClick(View view) {
        // Example: a listener built from (TabLayout, Tab) has kind 2 and selects that tab. Any
        // kind not matched above goes to the notification handler.
        switch(this.kind) {
            case 0:
                return this.onLongClick(view, (ChatToolbar)this.target, (String)this.payload);
            case 1:
                return this.onLongClick(view, (DocumentListAdapter)this.target, (DocumentItem)this.payload);
            case 2:
                return this.onLongClick(view, (TabLayout)this.target, (TabLayout.Tab)this.payload);
            case 3:
                return this.onLongClick(view, (CommunityListAdapter)this.target, (BindingViewHolder)this.payload);
            case 4:
                return this.onLongClick(view, (CommunityListAdapter2)this.target, (BindingViewHolder)this.payload);
            default:
                return this.onLongClick(view, (NotificationAdapter)this.target, (NotificationItem)this.payload);
        }
    }

    private final boolean onLongClick(View view, ChatToolbar toolbar, String descriptionString) {
        Intrinsics.checkNotNullParameter(toolbar, "this$0");
        Intrinsics.checkNotNullParameter(descriptionString, "$descriptionString");
        // The string is wrapped in a provider, and the clipboard helper gets the text from it.
        ContextUtils.copyToClipboard(toolbar.getContext(), new LongPressDescriptionProvider(descriptionString));
        return true;
    }

    private final boolean onLongClick(View view, DocumentListAdapter adapter, DocumentItem item) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        adapter.listener.onItemLongClick(item);
        return true;
    }

    private final boolean onLongClick(View view, TabLayout tabLayout, TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tabLayout, "$this_setTabLongClickToJustSelectTheTab");
        // selectTab is called with true as its second argument. Any exception it throws is
        // swallowed, and the long press is still reported as handled.
        try {
            tabLayout.selectTab(tab, true);
        } catch (Exception e) {
            // ignored
        }
        return true;
    }
    
    private final boolean onLongClick(View view, CommunityListAdapter adapter, BindingViewHolder bindingViewHolder) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
        // The coroutine runs in the lifecycle scope of the adapter's owner, so it belongs to that
        // lifecycle. The lambda ignores the scope and runs a PositionItemSecondaryEmitter for this
        // holder and adapter.
        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (Function2) (scope, continuation) -> new PositionItemSecondaryEmitter(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
        return true;
    }

    private final boolean onLongClick(View view, CommunityListAdapter2 adapter, BindingViewHolder bindingViewHolder) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
        // Same launch as the other community adapter, but the position is emitted by
        // emitLongClickedItemPosition.
        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (Function2) (scope, continuation) -> ItemPositionCoroutineKt.emitLongClickedItemPosition(adapter, bindingViewHolder, (Continuation) continuation), 3, null);
        return true;
    }

    private final boolean onLongClick(View view, NotificationAdapter adapter, NotificationItem itemAtPosition) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(itemAtPosition, "$itemAtPosition");
        NotificationAdapter.OnItemActionListener listener = adapter.listener;
        // A long press here calls onItemClick, so it acts like an ordinary tap on the item. With
        // no listener it does nothing, but the press is still marked handled.
        if(listener != null) {
            listener.onItemClick(itemAtPosition);
        }
        return true;
    }
}
