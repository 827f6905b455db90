/*
 * Coroutine body that finds which conversation a message belongs to and returns that
 * conversation's creator ConversationId. It returns null when no normeBex conversation lists the
 * message key. invokeSuspend scans miviVia.getConversations(ProductArea.normeBex) in the order
 * returned and stops at the first conversation whose message keys contain the key. Unlike the
 * sibling bodies, invoke returns the value of invokeSuspend, so the caller receives the
 * ConversationId rather than Unit.
 */
package app.normebex.continuations;

import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.ArrayList;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.transfer.MessageKey;
import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexTransferViewModel$getNormeBexConversationIDForMessageID$2", f = "NormeBexTransferViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetNormeBexConversationIdForMessageIdContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super ConversationId>, Object> {
   // create sets this field to its first argument and invoke sets it to the coroutine scope.
   // invokeSuspend casts it to CoroutineScope, so it must hold one when the body runs.
   public Object result;
   public final NormeBexTransferViewModel model;
   public final MessageKey messageId;

   public GetNormeBexConversationIdForMessageIdContinuation(NormeBexTransferViewModel normeBexTransferViewModel, MessageKey messageKey, Continuation<? super GetNormeBexConversationIdForMessageIdContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexTransferViewModel;
      this.messageId = messageKey;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      GetNormeBexConversationIdForMessageIdContinuation next = new GetNormeBexConversationIdForMessageIdContinuation(this.model, this.messageId, (Continuation) continuation);
      next.result = obj;
      return (Continuation<Unit>) (Continuation) next;
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super ConversationId> continuation) {
      GetNormeBexConversationIdForMessageIdContinuation next = new GetNormeBexConversationIdForMessageIdContinuation(this.model, this.messageId, (Continuation) continuation);
      next.result = coroutineScope;
      // The body runs to completion without suspending, so this value is the final result.
      return next.invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);
      CoroutineScope scope = (CoroutineScope) this.result;

      // Returns the creator of the star drop conversation that contains the message, or null.
      MiviViaViewModel miviViaViewModel = this.model;
      MessageKey message = this.messageId;
      // If two conversations hold the same key, the first in getConversations order wins. An empty
      // conversation list goes straight to the null return.
      for (Conversation candidateConversation : miviViaViewModel.miviVia.getConversations(ProductArea.normeBex)) {
         // contains matches through MessageKey equals.
         if (candidateConversation.getMessageKeys().contains(message)) {
            ConversationId creator = candidateConversation.creator;
            return creator;
         }
      }
      return null;
   }
}
