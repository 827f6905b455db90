package app.post.coroutines;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public final class PostItemRefreshAction extends oh.j_2 implements nh.a_2 {
    public final PostListItemViewModel postListItemViewModel;

    public PostItemRefreshAction(PostListItemViewModel postListItemViewModel2) {
        super(0);
        this.postListItemViewModel = postListItemViewModel2;
    }

    @Override
    public Object invoke() {
        PostListItemViewModel postListItemViewModel = this.postListItemViewModel;
        // A null view model makes this do nothing. Otherwise the adapter refreshes only the item
        // with this post id.
        if (postListItemViewModel != null) {
            postListItemViewModel.adapter.refreshItem(postListItemViewModel.postId);
        }
        return bh.k_2.a;
    }
}
