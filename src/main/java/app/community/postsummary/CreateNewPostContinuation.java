/*
 * Holds the state of the view model's createPost while it is suspended, and re-enters createPost
 * when resumed. The step fields keep values across the suspension, and stepLabel records where to
 * continue.
 */
package app.community.postsummary;

import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel", f = "CreateAndEditPostViewModel.kt", l = {369}, m = "createNewPost")
public final class CreateNewPostContinuation extends ContinuationImpl {

	public final CreateAndEditPostViewModel viewModel;

	public Object stepState;
	public boolean stepFlag;
	public Object stepValue;
	public int stepLabel;
	public Object stepResult;
	public Object stepObject;

	public CreateNewPostContinuation(final CreateAndEditPostViewModel viewModel, final Continuation<? super CreateNewPostContinuation> continuation) {
		super((Continuation) continuation);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.stepResult = result;
		// ORs in the sign bit and keeps the lower bits, which still say which step to resume at.
		this.stepLabel |= (int)Integer.MIN_VALUE;

		// Re-enters createPost with this continuation so it can read its saved fields, and passes
		// back whatever createPost returns.
		return CreateAndEditPostViewModel.createPost(this.viewModel, null, null, false, this);
	}
}
