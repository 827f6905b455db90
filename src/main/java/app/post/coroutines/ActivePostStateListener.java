package app.post.coroutines;

import androidx.lifecycle.LifecycleOwner;

import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel;
import io.society.ui.communities.post.views.PostFragment;

public final class ActivePostStateListener extends oh.j_2 implements nh.l_2 {
    public final PostFragment postFragment;

    public ActivePostStateListener(PostFragment postFragment) {
        super(1);
        this.postFragment = postFragment;
    }

    @Override
    public Object c(Object o) {
        ActivePostViewModel.LoadState loadState = (ActivePostViewModel.LoadState) o;
        int ordinal = loadState.ordinal();
        // Only the LoadState constants at ordinals 2 and 3 start a PostStateFlowCollector, so
        // reordering the enum changes which states do. Each qualifying update launches another
        // collector.
        if (ordinal == 2 || ordinal == 3) {
            LifecycleOwner viewLifecycleOwner = this.postFragment.getViewLifecycleOwner();
            we.a_2.z(d.k_2.d(viewLifecycleOwner), null, 0, new PostStateFlowCollector(this.postFragment, null), 3, null);
        }
        return bh.k_2.a;
    }
}
