/*
 * Coroutine body that rebuilds the sending view model's list of finished outbound drops. It takes
 * the message keys of completedConversation in order, resolves each with getMessage, and parses
 * each found ChunkRecord with parseCompletedDrop. The non-null NormeBexTransferItems go to
 * setItems; a key with no record, or a record that parses to null, is skipped. Nothing suspends,
 * so invoke runs the body on a fresh instance with the caller's continuation and returns Unit.
 * create makes the same instance without using its first argument.
 */
package app.normebex.continuations;

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;
import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.model.NormeBexTransferItem;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexSendingViewModel$getAllOutboundCompletedDrops$2", f = "NormeBexSendingViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetAllOutboundCompletedDropsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   // The model is read both as the sending model and, for getMessage, as a
   // NormeBexTransferViewModel, which the assignment below shows it to be.
   public final NormeBexSendingViewModel model;

   public GetAllOutboundCompletedDropsContinuation(NormeBexSendingViewModel normeBexSendingViewModel, Continuation<? super GetAllOutboundCompletedDropsContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexSendingViewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new GetAllOutboundCompletedDropsContinuation(this.model, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      GetAllOutboundCompletedDropsContinuation next = new GetAllOutboundCompletedDropsContinuation(this.model, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);

      // The key list is held as a raw type. The cast in the loop header makes each element a
      // MessageKey, and any other element type throws ClassCastException there.
      Iterable messageKeys = this.model.completedConversation.getMessageKeys();
      NormeBexTransferViewModel transferViewModel = this.model;
      ArrayList records = new ArrayList<>();
      for (MessageKey messageKey : (Iterable<MessageKey>) messageKeys) {
         ChunkRecord chunkRecord = transferViewModel.getMessage(messageKey);
         if (chunkRecord == null) {
            continue;
         }
         records.add(chunkRecord);
      }
      NormeBexSendingViewModel sModel = this.model;
      Collection items = new ArrayList<>();
      Iterator iterator = records.iterator();
      while (iterator.hasNext()) {
         // Example: three keys, where one has no record and one record parses to null, leave a
         // single item for setItems.
         NormeBexTransferItem normeBexTransferItem = sModel.parseCompletedDrop((ChunkRecord) iterator.next());
         if (normeBexTransferItem == null) {
            continue;
         }
         items.add(normeBexTransferItem);
      }
      this.model.setItems(items);
      return Unit.INSTANCE;
   }
}
