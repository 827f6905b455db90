package app.post.coroutines;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostItemRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostListItemViewModel postListItemViewModel;

    public PostItemRefreshAction(PostListItemViewModel postListItemViewModel2) {
        super(0);
        this.postListItemViewModel = postListItemViewModel2;
    }

    @Override
    public Unit invoke() {
        PostListItemViewModel postListItemViewModel = this.postListItemViewModel;
        // A null view model makes this do nothing. Otherwise the user stops following the post
        // (the unfollow dialog's confirmed action).
        if (postListItemViewModel != null) {
            postListItemViewModel.miviVia.unfollowCommunity(postListItemViewModel.getPostID());
        }
        return Unit.INSTANCE;
    }
}
