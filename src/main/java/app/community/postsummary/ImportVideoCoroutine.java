/*
 * A suspend lambda that, once launched in a coroutine scope, hands a video URI shared from another
 * app to the uploader's compressContentUri, passing the view model's TTL in seconds. Its shape
 * matches AddVideoCoroutine: create and invoke copy the view model, context and URI into a fresh
 * instance for each run. invokeSuspend does the work in one step without suspending and returns
 * Unit when the compression call returns.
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

@DebugMetadata(c = "io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel$importVideoFromOtherAppToMessage$1$1", f = "CreateAndEditPostViewModel.kt", l = {}, m = "invokeSuspend")
public final class ImportVideoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {

	public final CreateAndEditPostViewModel viewModel;
	public final Context context;
	public final Uri videoUri;

	public ImportVideoCoroutine(
		CreateAndEditPostViewModel viewModel,
		Context context,
		Uri videoUri,
		Continuation<? super ImportVideoCoroutine> continuation
	) {
		// Arity 2 matches Function2, which takes a scope and a continuation.
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.context = context;
		this.videoUri = videoUri;
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
		return (Continuation<Unit>)(Continuation<?>)(new ImportVideoCoroutine(this.viewModel, this.context, this.videoUri, (Continuation) continuation));
	}

	@Override
	public Object invoke(CoroutineScope scope, Continuation<?> continuation) {
		// Starts the body directly with Unit as the resumed value, since there is no earlier step.
		return new ImportVideoCoroutine(this.viewModel, this.context, this.videoUri, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object throwable) {
		// Runs before the uploader is touched, so a failure from throwIfFailure means
		// compressContentUri is never called.
		AppUtils.throwIfFailure(throwable);

		// The first argument (delete the original) is false here and true in AddVideoCoroutine,
		// which compresses the camera's own file instead of a picked content URI.
		this.viewModel.getUploader().compressContentUri(
			false,
			this.context,
			this.viewModel.getTtlSeconds(),
			this.videoUri
		);
		// Unit signals completion; there is no suspended result to return.
		return Unit.INSTANCE;
	}
}
