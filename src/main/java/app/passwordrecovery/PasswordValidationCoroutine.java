/*
 * Looks up the HackTimeUnit matching an entered recovery code through the view model's miviVia
 * object, and returns it as the coroutine's result. create binds a fresh instance to the same view
 * model and code, and invoke chains create into invokeSuspend. A ValidationException or
 * ExceptionInInitializerError is printed and turns into a null result, while other exceptions
 * propagate.
 */
package app.passwordrecovery;

import app.keystore.HackTimeUnit;
import app.ui.AppUtils;
import app.wire.ValidationException;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel$validatePassword$2", f = "PasswordRecoveryCodeInputViewModel.kt", l = {}, m = "invokeSuspend")
public final class PasswordValidationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // The code the user entered, passed unchanged to the lookup.
   public final String code;

   public final PasswordRecoveryCodeInputViewModel viewModel;

   public PasswordValidationCoroutine(PasswordRecoveryCodeInputViewModel viewModel, String code, Continuation<? super PasswordValidationCoroutine> continuation) {
      super(2, (Continuation) continuation);
      this.viewModel = viewModel;
      this.code = code;
   }

   @Override
   public final Continuation<Unit> create(Object p1, Continuation<?> p2) {
      return (Continuation<Unit>) (Continuation) new PasswordValidationCoroutine(this.viewModel, this.code, (Continuation) p2);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((PasswordValidationCoroutine) (Continuation) create(p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);

      // Starting at null lets either caught failure fall through to a null result.
      HackTimeUnit hackTimeUnit = null;
      try {
         hackTimeUnit = viewModel.miviVia.lookupHackTimeUnit(code);
      } catch (ValidationException e) {
         e.printStackTrace();
      } catch (ExceptionInInitializerError e) {
         e.printStackTrace();
      }

      // Null means the lookup threw one of the caught errors or itself returned null; callers
      // cannot tell these apart.
      return hackTimeUnit;
   }
}
