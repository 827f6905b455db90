/*
 * Coroutine body behind the sending view model's reload of the sent list. It filters
 * miviVia.getConversations(ProductArea.normeBex) in one pass by
 * creator.isInDomain(miviVia.getIdentity()) and copies the kept conversations into items, checking
 * each for null. It then clears transferItems, adds toItems(items) and calls publishItems. Nothing
 * suspends, so invoke runs the body on a fresh instance with the caller's continuation and returns
 * Unit. create likewise ignores its first argument.
 */
package app.normebex.continuations;

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.checks.NullChecks;
import app.messaging.Conversation;
import app.messaging.ProductArea;
import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Reloads the sent list: only normeBex conversations whose creator is in this identity's domain,
 * then publishes them.
 */
@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexSendingViewModel$initSentStarDrops$2", f = "NormeBexSendingViewModel.kt", l = {}, m = "invokeSuspend")
public final class InitSentStarDropsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final NormeBexSendingViewModel model;

   public InitSentStarDropsContinuation(NormeBexSendingViewModel normeBexSendingViewModel, Continuation<? super InitSentStarDropsContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexSendingViewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new InitSentStarDropsContinuation(this.model, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      InitSentStarDropsContinuation next = new InitSentStarDropsContinuation(this.model, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);

      ArrayList<Conversation> items = new ArrayList<>();
      List<Conversation> conversations = this.model.miviVia.getConversations(ProductArea.normeBex);
      // The sending model is also a MiviViaViewModel; its miviVia supplies the identity used in
      // the filter.
      MiviViaViewModel miviViaViewModel = this.model;

      // Only the star drops created by this identity count as sent.
      ArrayList<Conversation> ownConversations = new ArrayList<>();
      for (Conversation conversation : conversations) {
         // getIdentity is called once per conversation. Example: for conversations A, B and C,
         // where only B's creator is outside the identity's domain, the result is [A, C] in the
         // original order.
         if (conversation.creator.isInDomain(miviViaViewModel.miviVia.getIdentity())) {
            ownConversations.add(conversation);
         }
      }

      for (Conversation normeBexConversation : ownConversations) {
         NullChecks.checkValueNotNull(normeBexConversation, "normeBexConversation");
         items.add(normeBexConversation);
      }

      NormeBexSendingViewModel normeBexSendingViewModel2 = this.model;
      Objects.requireNonNull(normeBexSendingViewModel2);
      // The clear makes the reload a replacement. Conversations that are gone, or that no longer
      // pass the filter, leave the list; when none are kept, an empty list is published.
      normeBexSendingViewModel2.transferItems.clear();
      normeBexSendingViewModel2.transferItems.addAll(normeBexSendingViewModel2.toItems(items));
      normeBexSendingViewModel2.publishItems();

      return Unit.INSTANCE;
   }
}
