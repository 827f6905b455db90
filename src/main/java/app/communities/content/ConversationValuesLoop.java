/*
 * Coroutine body that fills the community content view model's live data from a loaded
 * conversation: whether all content is shown, the display name and address, the last read message
 * id, and whether the user may affiliate. Nothing is posted when the view model has no
 * conversationID. Name and address come from the node settings in the view model's repository when
 * they exist; otherwise the name falls back to the conversation's origin. Values go out through
 * postValue, so observers receive them later on the main thread rather than during this call.
 */
package app.communities.content;

import androidx.lifecycle.MutableLiveData;

import app.subscription3.SubscriptionManager;
import app.ui.AppUtils;
import app.listener.Defaults;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ForumPolicy;
import app.wire.ValidationException;

import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import java.util.logging.Logger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   c = "io.society.ui.communities.viewmodels.CommunityContentListViewModel$handleConversationValues$2",
   f = "CommunityContentListViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class ConversationValuesLoop extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CommunityContentListViewModel viewModel;
   public final Conversation conversation;

   public ConversationValuesLoop(CommunityContentListViewModel viewModel, Conversation conversation, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.conversation = conversation;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ConversationValuesLoop(this.viewModel, this.conversation, completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      // create and invoke together build a fresh instance bound to the same view model and
      // conversation, then run it with Unit as the result.
      return ((ConversationValuesLoop) (Continuation) this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);
      if (this.viewModel.conversationID != null) {
         // showAllContent is true only when the conversation's permissions include anyoneCanPost.
         this.viewModel.showAllContent = this.conversation.permissions.contains(ForumPolicy.anyoneCanPost);
         NodeSettings settings = this.viewModel.repository.getNodeSettings(this.viewModel.conversationID.nodeId);
         CommunityContentListViewModel model = this.viewModel;
         // Both checks must pass: the repository must report settings for the node, and the lookup
         // above must have returned non-null. Otherwise the branch below uses the conversation's
         // origin as the name.
         if (model.repository.hasNodeSettings(model.conversationID.nodeId) && settings != null) {
            model = this.viewModel;
            // The name is posted before the address lookup, so it stays posted even if that lookup
            // throws.
            model.name.postValue(settings.getLabel());

            try {
               model = this.viewModel;
               // A ValidationException here skips both this address post and the lastRead post
               // below. In that case no address value is posted at all.
               model.address.postValue(settings.secondaryLocation.getAddress());
               this.viewModel.lastRead.postValue(new Long(this.conversation.lastReadId));
            } catch (ValidationException e) {
               // lastRead is also posted here when the address lookup throws.
               MutableLiveData<Long> lastRead = this.viewModel.lastRead;
               long lastReadId = this.conversation.lastReadId;
               lastRead.postValue(new Long(lastReadId));
            }
         } else {
            String origin = this.conversation.origin;
            if (origin != null) {
               model = this.viewModel;
               model.name.postValue(origin);
            }

            MutableLiveData<Long> lastRead = this.viewModel.lastRead;
            long lastReadId = this.conversation.lastReadId;
            lastRead.postValue(new Long(lastReadId));
         }

         model = this.viewModel;
         MutableLiveData<Boolean> canAffiliate = model.canAffiliate;
         Long zero = Defaults.ZERO;
         // The repository is refreshed before the current user id is read for the affiliation
         // check below.
         model.repository.refresh();
         Logger logger = SubscriptionManager.LOGGER;
         boolean affiliate;
         // All three conditions must hold: no active subscription, a conversation id that does not
         // match the current user, and the canAffiliate permission. Example: an unsubscribed user
         // viewing another member's conversation that grants canAffiliate gets true, while the
         // same user with an active subscription gets false.
         if (!SubscriptionManager.Holder.INSTANCE.hasActiveSubscription() && !this.viewModel.conversationID.matches(this.viewModel.repository.getCurrentUserId()) && this.conversation.permissions.contains(ForumPolicy.canAffiliate)) {
            affiliate = true;
         } else {
            affiliate = false;
         }

         Boolean canAffiliateValue = new Boolean(affiliate);
         canAffiliate.postValue(canAffiliateValue);
      }

      return Unit.INSTANCE;
   }
}
