/*
 * Coroutine body that rebuilds the receive view model's list of finished inbound drops.
 * invokeSuspend reads the message keys of completedConversation and turns each key into a
 * ChunkRecord through getMessage. It turns each record into a NormeBexTransferItem through
 * parseCompletedMessage and passes the result to setItems; a null at either step drops that entry.
 * The body never suspends, so invoke runs it to the end on a fresh instance built with the
 * caller's continuation and returns Unit. create builds the same instance and ignores its first
 * argument.
 */
package app.normebex.continuations;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;
import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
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

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel$getAllInBoundCompletedDrops$2", f = "NormeBexReceiveViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetAllInboundCompletedDropsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   // The model is also used as a NormeBexTransferViewModel, which supplies getMessage; the
   // assignment below holds only because the receive model is that type or a subtype of it.
   public final NormeBexReceiveViewModel viewModel;

   public GetAllInboundCompletedDropsContinuation(NormeBexReceiveViewModel viewModel, Continuation<? super GetAllInboundCompletedDropsContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new GetAllInboundCompletedDropsContinuation(this.viewModel, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      GetAllInboundCompletedDropsContinuation next = new GetAllInboundCompletedDropsContinuation(this.viewModel, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);
      NormeBexReceiveViewModel normeBexReceiveViewModel = this.viewModel;
      // The key list is formatted into the debug message only when the logger level is above zero.
      if (Logger2.getLevel() > 0) {
         Logger2.debug(null, "getAllInBoundCompletedDrops : " + normeBexReceiveViewModel.completedConversation.getMessageKeys());
      }
      List<MessageKey> messageKeys = this.viewModel.completedConversation.getMessageKeys();
      NormeBexTransferViewModel transferViewModel = this.viewModel;
      ArrayList<ChunkRecord> records = new ArrayList<>();
      // Order is kept and misses are skipped. Keys [k1, k2, k3] with getMessage(k2) null give
      // records [r1, r3]; if parsing r3 returns null, setItems gets [i1]. No keys at all give an
      // empty list.
      for (MessageKey messageKey : messageKeys) {
         ChunkRecord chunkRecord = transferViewModel.getMessage(messageKey);
         if (chunkRecord == null) {
            continue;
         }
         records.add(chunkRecord);
      }
      NormeBexReceiveViewModel normeBexReceiveViewModel2 = this.viewModel;
      ArrayList<NormeBexTransferItem> items = new ArrayList<>();
      for (ChunkRecord chunkRecord : records) {
         NormeBexTransferItem item = normeBexReceiveViewModel2.parseCompletedMessage(chunkRecord);
         if (item == null) {
            continue;
         }
         items.add(item);
      }
      this.viewModel.setItems(items);
      return Unit.INSTANCE;
   }
}
