/*
 * Coroutine body that fills the sending view model's progressByChunk map with the star drop
 * transfers held in MessageManager.transferStatuses. After the login check, invokeSuspend copies
 * the values of the shared map. It keeps each SendTransfer whose conversation, looked up through
 * miviVia.getConversation, has type ProductArea.normeBex. Each kept transfer is put under its
 * descriptor's state ChunkId. The body never suspends; invoke runs it on a fresh instance and
 * returns Unit.
 */
package app.normebex.continuations;

import app.transfer.MessageManager;
import app.transfer.SendTransfer;

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import app.checks.NullChecks;
import app.message2.ChunkId;
import app.messaging.Conversation;
import app.messaging.ProductArea;
import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexSendingViewModel$updateSendingStatusMap$2", f = "NormeBexSendingViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateSendingStatusMapContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final NormeBexSendingViewModel model;

   public UpdateSendingStatusMapContinuation(NormeBexSendingViewModel normeBexSendingViewModel, Continuation<? super UpdateSendingStatusMapContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexSendingViewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new UpdateSendingStatusMapContinuation(this.model, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      UpdateSendingStatusMapContinuation next = new UpdateSendingStatusMapContinuation(this.model, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);
      // The adapter must be logged in before the transfers and conversations are read.
      this.model.miviVia.checkLoggedIn();
      Logger logger = MessageManager.logger;
      // Copying the values into an ArrayList fixes the set of transfers this pass works on, so
      // changes to the shared map during the loop do not affect it. The cast requires
      // transferStatuses to be a ConcurrentHashMap at run time.
      Iterable transferStatuses = new ArrayList(((ConcurrentHashMap) MessageManager.transferStatuses).values());
      MiviViaViewModel miviViaViewModel = this.model;
      ArrayList<SendTransfer> normeBexTransfers = new ArrayList<>();

      // Keep only the transfers that belong to star drop conversations.
      for (Object element : transferStatuses) {
         // Every value is taken to be a SendTransfer; any other type throws ClassCastException
         // here.
         SendTransfer send = (SendTransfer) element;
         Conversation conversation = miviViaViewModel.miviVia.getConversation(send.conversation);
         // An unknown conversation gives null, which never equals normeBex, so its transfer is
         // left out rather than failing.
         if ((conversation == null ? null : conversation.getType()) == ProductArea.normeBex) {
            normeBexTransfers.add(send);
         }
      }

      NormeBexSendingViewModel normeBexSendingViewModel = this.model;
      for (SendTransfer send : normeBexTransfers) {
         Map map = normeBexSendingViewModel.progressByChunk;
         ChunkId rootChunkID = send.descriptor.state;
         NullChecks.checkValueNotNull(rootChunkID, "it.rootChunk.rootChunkID");
         // put only adds or replaces entries. Two transfers with the same root chunk leave the
         // later one in iteration order, and keys from earlier runs are never removed here.
         map.put(rootChunkID, send);
      }
      return Unit.INSTANCE;
   }
}
