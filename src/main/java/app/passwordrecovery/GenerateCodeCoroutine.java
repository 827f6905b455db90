/*
 * Generates a recovery password and publishes it through the view model's errorText LiveData.
 * create binds a fresh instance to the same view model, and invoke chains create into
 * invokeSuspend, which returns Unit.
 */
package app.passwordrecovery;

import androidx.lifecycle.MutableLiveData;

import app.keystore.SecurityManager;
import app.ui.AppUtils;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel;
import java.util.logging.Logger;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Generates a code to be used in the recovery process.
 */
@DebugMetadata(c = "io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel$generateCode$1", f = "PasswordRecoveryIDCodeViewModel.kt", l = {}, m = "invokeSuspend")
public final class GenerateCodeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PasswordRecoveryIDCodeViewModel viewModel;

   public GenerateCodeCoroutine(PasswordRecoveryIDCodeViewModel viewModel, Continuation<? super GenerateCodeCoroutine> continuation) {
      super(2, (Continuation) continuation);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object p1, Continuation<?> p2) {
      // Unlike GifDownloadCoroutine, the scope argument p1 is dropped here.
      return (Continuation<Unit>) (Continuation) new GenerateCodeCoroutine(this.viewModel, (Continuation) p2);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((GenerateCodeCoroutine) (Continuation) create(p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);
      MutableLiveData<String> errorTextData = viewModel.errorText;
      String code;
      // Generation is serialized with any other code locking the same miviVia object; the result
      // is posted only after the lock is released.
      synchronized (viewModel.miviVia) {
         Logger logger = SecurityManager.LOG;
         code = SecurityManager.Holder.INSTANCE.generateRecoveryPassword();
      }
      // postValue can be called from any thread and delivers on the main thread. Despite the
      // field's name, it carries the generated code here.
      errorTextData.postValue(code);
      return Unit.INSTANCE;
   }
}
