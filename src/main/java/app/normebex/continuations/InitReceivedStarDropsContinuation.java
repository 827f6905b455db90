/*
 * Coroutine body that reloads the receive view model's list from every normeBex conversation.
 * invokeSuspend copies miviVia.getConversations(ProductArea.normeBex) into a list, with a non-null
 * check on each element. It converts that list with the model's toItems, swaps the result into
 * transferItems, and then calls publishItems. Nothing suspends, so invoke runs the body on a fresh
 * instance and returns Unit.
 */
package app.normebex.continuations;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

import java.util.ArrayList;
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

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel$initReceivedStarDrops$2", f = "NormeBexReceiveViewModel.kt", l = {}, m = "invokeSuspend")
public final class InitReceivedStarDropsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final NormeBexReceiveViewModel model;

   public InitReceivedStarDropsContinuation(NormeBexReceiveViewModel normeBexReceiveViewModel, Continuation<? super InitReceivedStarDropsContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexReceiveViewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new InitReceivedStarDropsContinuation(this.model, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      InitReceivedStarDropsContinuation next = new InitReceivedStarDropsContinuation(this.model, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);
      // items keeps the order of getConversations, and toItems receives it in that order.
      ArrayList<Conversation> items = new ArrayList<>();
      // Takes all normeBex conversations, with no filter on creator, unlike the sent list.
      for (Conversation normeBexConversation : this.model.miviVia.getConversations(ProductArea.normeBex)) {
         NullChecks.checkValueNotNull(normeBexConversation, "normeBexConversation");
         items.add(normeBexConversation);
      }
      NormeBexReceiveViewModel normeBexReceiveViewModel = this.model;
      Objects.requireNonNull(normeBexReceiveViewModel);
      // Clearing first makes each run replace transferItems rather than add to it. publishItems is
      // called only once the new items are in place, so it runs after every reload, including one
      // that finds no conversations and leaves the list empty.
      normeBexReceiveViewModel.transferItems.clear();
      normeBexReceiveViewModel.transferItems.addAll(normeBexReceiveViewModel.toItems(items));
      normeBexReceiveViewModel.publishItems();
      return Unit.INSTANCE;
   }
}
