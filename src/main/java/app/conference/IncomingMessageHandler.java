package app.conference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.transfer.ChunkRecord;

public final class IncomingMessageHandler extends Lambda implements Function1 {
   public final ConferenceCallHandler viewModel;

   public IncomingMessageHandler(ConferenceCallHandler viewModel) {
      super(1);
      this.viewModel = viewModel;
   }

   @Override
   public Object invoke(Object message) {
      this.invoke((ChunkRecord)message);
      return Unit.INSTANCE;
   }

   /**
    * Deletes the message (the call's own outgoing message when the handler is cleared) from the
    * handler's conversation; only its key is used.
    * Non-ChunkRecord arguments fail the cast in the bridge above.
    */
   public final void invoke(ChunkRecord message) {
      ConferenceCallHandler viewModel = this.viewModel;
      viewModel.conversationStore.deleteMessageFrom(viewModel.conversation, message.key);
   }
}
