/*
 * Holds the state of the view model's updatePost while it is suspended, and re-enters updatePost
 * when resumed. It keeps more saved objects and flags than the create path, and stepLabel records
 * where to continue.
 */
package app.community.postsummary;

import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel", f = "CreateAndEditPostViewModel.kt", l = {402, 405}, m = "editPost")
public final class EditPostContinuation extends ContinuationImpl {

	public final CreateAndEditPostViewModel viewModel;
	// Only the lower bits mark the step; invokeSuspend sets the sign bit on top of them.
	public int stepLabel;

	public Object stepState;
	public Object stepValue;
	public Object result;

	public Object stepObjectA;
	public boolean stepFlagA;
	public Object stepObjectB;
	public boolean stepFlagB;
	public Object stepObjectC;
	public Object stepObjectD;

	public EditPostContinuation(final CreateAndEditPostViewModel viewModel, final Continuation<? super EditPostContinuation> continuation) {
		super((Continuation) continuation);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(final Object object) {
		this.result = object;
		this.stepLabel |= (int)Integer.MIN_VALUE;

		// Re-enters updatePost with this continuation as its last argument, so the saved fields
		// can be read, and returns its result unchanged.
		return CreateAndEditPostViewModel.updatePost(this.viewModel, null, null, null, false, this);
	}
}
