/*
 * Coroutine body that indexes the receive view model's transferItems2 map by root chunk. For each
 * TransferStream returned by miviVia.getTransferStreams(), invokeSuspend checks that
 * transferInfo.state is non-null and puts the stream under that ChunkId. Unlike the sending-side
 * status refresh, it runs no login check and keeps streams of every conversation type. invoke runs
 * the body on a fresh instance and returns Unit.
 */
package app.normebex.continuations;

import app.transfer.TransferStream;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

import java.util.ArrayList;
import java.util.Map;

import app.checks.NullChecks;
import app.message2.ChunkId;
import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel$updateTransferAgentsMap$2", f = "NormeBexReceiveViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateTransferAgentsMapContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final NormeBexReceiveViewModel model;

   public UpdateTransferAgentsMapContinuation(NormeBexReceiveViewModel normeBexReceiveViewModel, Continuation<? super UpdateTransferAgentsMapContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.model = normeBexReceiveViewModel;
   }

   @Override
   public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new UpdateTransferAgentsMapContinuation(this.model, (Continuation) continuation);
   }

   @Override
   public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
      UpdateTransferAgentsMapContinuation next = new UpdateTransferAgentsMapContinuation(this.model, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      next.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      AppUtils.throwIfFailure(obj);
      ArrayList<TransferStream> transferStreams = this.model.miviVia.getTransferStreams();
      NormeBexReceiveViewModel normeBexReceiveViewModel = this.model;
      for (TransferStream transferStream : transferStreams) {
         Map transferItems2 = normeBexReceiveViewModel.transferItems2;
         ChunkId rootChunkID = transferStream.transferInfo.state;
         NullChecks.checkValueNotNull(rootChunkID, "it.rootChunk.rootChunkID");
         // Entries are only added or replaced. A stream whose root chunk is already a key
         // overwrites the earlier value, and keys for streams no longer returned stay in the map.
         // An empty stream list leaves the map unchanged.
         transferItems2.put(rootChunkID, transferStream);
      }
      return Unit.INSTANCE;
   }
}
