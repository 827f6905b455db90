/*
 * Supplies the two outcomes of a reply's subscribe button behind SubscriptionClickListener. A
 * subscribed click emits the bound reply into PostAdapter.replyEvents; otherwise BillingActivity2
 * is opened.
 */
package app.communities.post

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding.ReplyItemBinding
import app.subscription.SubscriptionClickListener
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2
import kotlinx.coroutines.launch

class ReplyBindingClickListener(
    val postAdapter: PostAdapter,
    val binding: ReplyItemBinding
) : SubscriptionClickListener.SubscriptionActions {

    override fun onSubscribedClick(view: View) {
        val owner = postAdapter.lifecycleOwner
        val scope = owner.lifecycleScope
        scope.launch {
            // emit suspends, so it runs in lifecycleOwner's scope. The cast throws if the
            // binding's variable is not a ReplyItemViewModel.
            postAdapter.replyEvents.emit(binding.replyItemViewModel as ReplyItemViewModel)
        }
    }

    override fun onSubscribeRequested(view: View) {
        val context = view.context
        val intent = Intent(context, BillingActivity2::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true)
        context.startActivity(intent)
    }
}
