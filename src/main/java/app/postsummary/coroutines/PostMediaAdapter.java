package app.postsummary.coroutines;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.DiffUtil;

import app.binding.BindingListAdapter;
import app.collect.FloatUtils;
import app.databinding.PostMediaListItemBinding;
import flow.DataFlow;
import flow.FlowEmitter;
import flow.ItemFlowFactory;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class PostMediaAdapter extends BindingListAdapter<PostMediaListItemViewModel, PostMediaListItemBinding> {
    public final LifecycleOwner lifecycleOwner;
    public final FlowEmitter<PostImageItem> itemFlow;
    public final ViewModelStoreOwner viewModelStoreOwner;
    public final DataFlow<PostImageItem> debouncedItems;

    public PostMediaAdapter(LifecycleOwner lifecycleOwner2, ViewModelStoreOwner viewModelStoreOwner2) {
        super(DIFF_CALLBACK);
        this.lifecycleOwner = lifecycleOwner2;
        this.viewModelStoreOwner = viewModelStoreOwner2;
        this.itemFlow = ItemFlowFactory.create(0, 0, null, 7);
        // Built from itemFlow with a 250 ms window, so itemFlow must be assigned first.
        this.debouncedItems = FloatUtils.debounce(this.itemFlow, 250L);
    }

    /**
     * Both checks key on bodyPartItem.partInfo. The first check also requires an equal
     * mediaTypeName and an equal image timestamp.
     */
    public static final DiffUtil.ItemCallback<PostMediaListItemViewModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<PostMediaListItemViewModel>() {
        @Override
        public boolean areItemsTheSame(PostMediaListItemViewModel postMediaListItemViewModel, PostMediaListItemViewModel postMediaListItemViewModel2) {
            if (!Intrinsics.areEqual(postMediaListItemViewModel.mediaTypeName, postMediaListItemViewModel2.mediaTypeName))
                return false;

            // A missing image info compares as null. Two items without image info therefore match,
            // and one with and one without do not.
            if (!Intrinsics.areEqual(postMediaListItemViewModel2.bodyPartItem.getImageInfo() == null ? null : postMediaListItemViewModel2.bodyPartItem.getImageInfo().timestamp, postMediaListItemViewModel.bodyPartItem.getImageInfo() == null ? null : postMediaListItemViewModel.bodyPartItem.getImageInfo().timestamp))
                return false;

            return Intrinsics.areEqual(postMediaListItemViewModel.bodyPartItem.partInfo, postMediaListItemViewModel2.bodyPartItem.partInfo);
        }

        @Override
        public boolean areContentsTheSame(PostMediaListItemViewModel postMediaListItemViewModel, PostMediaListItemViewModel postMediaListItemViewModel2) {
            return Intrinsics.areEqual(postMediaListItemViewModel.bodyPartItem.partInfo, postMediaListItemViewModel2.bodyPartItem.partInfo);
        }
    };
}
