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
    * Only the message key is forwarded, paired with the handler's current conversation.
    * Non-ChunkRecord arguments fail the cast in the bridge above.
    */
   public final void invoke(ChunkRecord message) {
      ConferenceCallHandler viewModel = this.viewModel;
      viewModel.conversationStore.handleMessage(viewModel.conversation, message.key);
   }
}
