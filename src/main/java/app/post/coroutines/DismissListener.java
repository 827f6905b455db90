/*
 * One dialog dismiss listener that serves three kinds of target, chosen by the constructor that
 * built it. On dismiss it clears the post fragment's selected reply, clears the content list
 * fragment's action dialog, or invokes a stored no-argument function.
 */
package app.post.coroutines;

import android.content.DialogInterface;

import logging.Logger;
import io.society.ui.communities.post.views.PostFragment;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import kotlin.jvm.functions.Function0;

public final class DismissListener implements DialogInterface.OnDismissListener {
    // Selects which target type this listener was built for.
    public final int kind;
    /**
     * Cast in onDismiss to the type that matches kind; each constructor sets kind and target
     * together, so the cast fits.
     */
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Kinds 0 and 1 come from the two fragment constructors; the Function0 constructor sets 2,
        // which falls to the default branch.
        switch (kind) {
            case 0:
                {
                    PostFragment postFragment = (PostFragment) this.target;
                    if (Logger.getLevel() > 0) {
                        Logger.log(null, "Dialog dismissed - nulling out tempReplyMessageID");
                    }
                    postFragment.selectedReply = null;
                    return;
                }
            case 1:
                {
                    CommunityContentListFragment fragment = (CommunityContentListFragment) this.target;
                    fragment.setActionDialog(null);
                    return;
                }
            default:
                {
                    ((Function0) this.target).invoke();
                    return;
                }
        }
    }

    public DismissListener(PostFragment target) {
        kind = 0;
        this.target = target;
    }

    public DismissListener(CommunityContentListFragment target) {
        kind = 1;
        this.target = target;
    }

    public DismissListener(Function0 target) {
        kind = 2;
        this.target = target;
    }
}
