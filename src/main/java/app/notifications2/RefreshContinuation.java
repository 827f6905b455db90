/*
 * Holds the state of a suspended NotificationListViewModel.refresh call between resumptions: the
 * last result, the step label and one spilled value, with the view model it belongs to.
 */
package app.notifications2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;

@DebugMetadata(
   c = "io.society.ui.notifications.viewmodels.NotificationListViewModel",
   f = "NotificationListViewModel.kt",
   l = {85, 92, 93},
   m = "refresh"
)
public final class RefreshContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public Object spilled;
   public final NotificationListViewModel viewModel;

   public RefreshContinuation(NotificationListViewModel viewModel, Continuation<? super RefreshContinuation> continuation) {
      super((Continuation)continuation);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label while keeping its lower bits, then passes this same object back
      // into refresh so it can continue from the saved fields.
      this.label |= Integer.MIN_VALUE;
      return NotificationListViewModel.refresh(this.viewModel, this);
   }
}
