package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel;

/**
 * Base binding for a reply row. statsLayout is the binding of an included stats layout.
 */
public abstract class ReplyItemBinding extends ViewDataBinding {
    public final ImageView avatarImage;

    public final LinearLayout actionsLayout;

    public final ConstraintLayout contentLayout;

    public final CardItemBinding2 statsLayout;

    public final TextView authorText;

    public final TextView ageText;

    public final TextView bodyText;

    public final TextView actionText;

    public ReplyItemViewModel replyItemViewModel;

    public ReplyItemBinding(Object obj, View view, int i, ImageView imageView, LinearLayout linearLayout, ConstraintLayout constraintLayout, CardItemBinding2 postStatsInnerBinding, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, i);
        this.avatarImage = imageView;
        this.actionsLayout = linearLayout;
        this.contentLayout = constraintLayout;
        this.statsLayout = postStatsInnerBinding;
        // The four TextView arguments are assigned by position: author, age, body, then action
        // text.
        this.authorText = textView;
        this.ageText = textView2;
        this.bodyText = textView3;
        this.actionText = textView4;
    }

    /** The reply action (tvReply, slot 7), as PostAdapter names it when it wires the row. */
    public TextView getReplyButton() {
        return authorText;
    }

    /** tvReply again: once bound, its click goes through the subscription check. */
    public TextView getSubscribeButton() {
        return authorText;
    }

    /** The options button (btnReplyOptions, slot 6), which opens the reply's menu. */
    public ImageView getUpvoteButton() {
        return avatarImage;
    }
}
