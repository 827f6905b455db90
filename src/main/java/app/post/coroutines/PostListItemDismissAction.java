package app.post.coroutines;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public final class PostListItemDismissAction extends oh.j_2 implements nh.a_2 {
    public final PostListItemViewModel viewModel;

    public PostListItemDismissAction(PostListItemViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke() {
        PostListItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.isPublishing = true;
            viewModel.miviVia.dismiss(viewModel.coreContract);
        }

        return bh.k_2.a;
    }
}
