/*
 * A suspend lambda that logs in with a password through the view model's miviVia object and
 * returns that call's result. create and invoke copy the view model and password into a new
 * instance for each run. The body runs in one step without suspending.
 */
package app.login;

import app.ui.AppUtils;
import app.wire.ValidationException;

import io.society.ui.login.viewmodels.LoginViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.login.viewmodels.LoginViewModel$validatePassword$2", f = "LoginViewModel.kt", l = {}, m = "invokeSuspend")
public final class ValidatePasswordCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {

	public final LoginViewModel viewModel;
	public final String password;

	public ValidatePasswordCoroutine(final LoginViewModel viewModel, final String password, final Continuation<? super ValidatePasswordCoroutine> continuation) {
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.password = password;
	}

	@Override
	public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
		return (Continuation<Unit>)(Continuation<?>)(new ValidatePasswordCoroutine(this.viewModel, this.password, (Continuation) continuation));
	}

	@Override
	public Object invoke(CoroutineScope scope, Continuation<?> continuation) {
		return new ValidatePasswordCoroutine(this.viewModel, this.password, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object throwable) {
		// Checked before login, so a failed resumed value stops the lambda before the password is
		// used.
		AppUtils.throwIfFailure(throwable);

		// A ValidationException or ExceptionInInitializerError is printed and swallowed, and null
		// is returned instead, so the caller sees null rather than an exception. Any other
		// exception propagates.
		try {
			return this.viewModel.miviVia.login(this.password);
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e2) {
			e2.printStackTrace();
		}
		return null;
	}
}
