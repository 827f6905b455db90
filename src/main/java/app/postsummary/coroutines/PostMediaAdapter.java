/*
 * List adapter for media item view models in the post editor, built on BindingListAdapter with a
 * diff callback that decides item identity and content changes. It keeps the lifecycle and
 * view-model store owners it was given. It also holds a shared flow of PostImageItem events, whose
 * 250 ms debounced view passes on only the last event of a burst.
 */
package app.postsummary.coroutines;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.DiffUtil;

import app.binding.BindingListAdapter;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import app.databinding.PostMediaListItemBinding;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class PostMediaAdapter extends BindingListAdapter<PostMediaListItemViewModel, PostMediaListItemBinding> {
    public final LifecycleOwner lifecycleOwner;
    public final MutableSharedFlow<PostImageItem> itemFlow;
    public final ViewModelStoreOwner viewModelStoreOwner;
    public final Flow<PostImageItem> debouncedItems;

    public PostMediaAdapter(LifecycleOwner lifecycleOwner2, ViewModelStoreOwner viewModelStoreOwner2) {
        super(DIFF_CALLBACK);
        this.lifecycleOwner = lifecycleOwner2;
        this.viewModelStoreOwner = viewModelStoreOwner2;
        // No replay and no extra buffer, with SUSPEND: an emit waits until every collector has
        // taken the value, and an emit with no collector is dropped.
        this.itemFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        // debounce discards any value followed by another within 250 ms, so rapid emissions
        // deliver only the last one.
        this.debouncedItems = FlowKt.debounce(this.itemFlow, 250L);
    }

    public static final DiffUtil.ItemCallback<PostMediaListItemViewModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<PostMediaListItemViewModel>() {
        @Override
        public boolean areItemsTheSame(PostMediaListItemViewModel postMediaListItemViewModel, PostMediaListItemViewModel postMediaListItemViewModel2) {
            // Identity requires the same media type, the same image timestamp and equal partInfo;
            // the timestamp counts as null when there is no image info, so two image-less parts
            // pass that step.
            if (!Intrinsics.areEqual(postMediaListItemViewModel.mediaTypeName, postMediaListItemViewModel2.mediaTypeName))
                return false;

            if (!Intrinsics.areEqual(postMediaListItemViewModel2.bodyPartItem.getImageInfo() == null ? null : postMediaListItemViewModel2.bodyPartItem.getImageInfo().timestamp, postMediaListItemViewModel.bodyPartItem.getImageInfo() == null ? null : postMediaListItemViewModel.bodyPartItem.getImageInfo().timestamp))
                return false;

            return Intrinsics.areEqual(postMediaListItemViewModel.bodyPartItem.partInfo, postMediaListItemViewModel2.bodyPartItem.partInfo);
        }

        @Override
        public boolean areContentsTheSame(PostMediaListItemViewModel postMediaListItemViewModel, PostMediaListItemViewModel postMediaListItemViewModel2) {
            // Content equality checks only partInfo, which identity already requires, so items
            // judged the same are also treated as unchanged.
            return Intrinsics.areEqual(postMediaListItemViewModel.bodyPartItem.partInfo, postMediaListItemViewModel2.bodyPartItem.partInfo);
        }
    };
}
