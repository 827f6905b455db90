/*
 * Zero-argument action for a post list item. It marks the item's view model as publishing and then
 * asks the view model's miviVia to delete the conversation for that post id.
 */
package app.post.coroutines;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostListItemDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostListItemViewModel viewModel;

    public PostListItemDismissAction(PostListItemViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke() {
        PostListItemViewModel viewModel = this.viewModel;
        // A null view model makes the action do nothing and return Unit.
        if (viewModel != null) {
            // The publishing flag is set before the delete call, so it is already true when
            // deleteConversation starts.
            viewModel.setPublishing(true);
            viewModel.miviVia.deleteConversation(viewModel.getPostID());
        }

        return Unit.INSTANCE;
    }
}
