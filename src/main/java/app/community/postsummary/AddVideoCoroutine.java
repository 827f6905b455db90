/*
 * A suspend lambda that, once launched in a coroutine scope, hands one video URI to the view
 * model's uploader for compression, passing the view model's TTL in seconds. The launcher builds
 * one instance that holds the view model, context and URI. create and invoke each copy those three
 * values into a fresh instance bound to a new continuation. invokeSuspend then does all the work
 * in one step with no suspension point, so it finishes as soon as compressVideoUri returns.
 */
package app.community.postsummary;

import android.content.Context;
import android.net.Uri;

import app.ui.AppUtils;

import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel$addVideoToMessage$1$1", f = "CreateAndEditPostViewModel.kt", l = {}, m = "invokeSuspend")
public final class AddVideoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {

      public final CreateAndEditPostViewModel viewModel;
      public final Context context;
	public final Uri videoUri;

      public AddVideoCoroutine(
		final CreateAndEditPostViewModel viewModel,
		final Context context,
		final Uri videoUri,
		final Continuation<? super AddVideoCoroutine> continuation) {

		// Arity 2 matches Function2: the scope plus the continuation.
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.context = context;
		this.videoUri = videoUri;
      }

      @Override
      public final Continuation<Unit> create(
		final Object value,
		final Continuation<?> completion) {

		return (Continuation<Unit>) (Continuation<?>) new AddVideoCoroutine(viewModel, context, videoUri, (Continuation<? super AddVideoCoroutine>) completion);
      }

      @Override
      public Object invoke(final CoroutineScope scope, Continuation<?> continuation) {
            // Runs the body at once on a fresh copy, passing Unit as the resumed value because no
            // earlier step produced one.
            return new AddVideoCoroutine(viewModel, context, videoUri, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(final Object throwable) {
            // Checked before any compression starts, so whatever throwIfFailure raises for the
            // resumed value ends the lambda with nothing compressed.
            AppUtils.throwIfFailure(throwable);

            // The first argument (delete the original) is true here and false in
            // ImportVideoCoroutine, which compresses a picked content URI instead.
            viewModel.getUploader().compressVideoUri(true, context, viewModel.getTtlSeconds(), videoUri);

		// Returning Unit rather than a suspended marker tells the caller the lambda has completed.
		return Unit.INSTANCE;
      }
}
