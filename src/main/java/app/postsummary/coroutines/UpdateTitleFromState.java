/*
 * Zero-argument callback that asks the fragment to open the post named by its navigation
 * arguments.
 */
package app.postsummary.coroutines;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateTitleFromState extends Lambda<Unit> implements Function0<Unit> {
    public final CreateAndEditPostFragment fragment;
    public UpdateTitleFromState(CreateAndEditPostFragment createAndEditPostFragment) {
        super(0);
        this.fragment = createAndEditPostFragment;
    }

    @Override
    public final Unit invoke() {
        CreateAndEditPostFragment createAndEditPostFragment = this.fragment;
        // String.valueOf turns a null postId into the text "null", so navigateToPost always
        // receives a non-null string.
        createAndEditPostFragment.navigateToPost(String.valueOf(createAndEditPostFragment.getArgs().postId));
        return Unit.INSTANCE;
    }
}
