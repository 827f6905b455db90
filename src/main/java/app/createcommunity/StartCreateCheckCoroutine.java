/*
 * A coroutine body bound to a CreateCommunityViewModel. When it runs, it launches the view model's
 * actionProcess work in the view model's scope and returns at once, without waiting for that work.
 * create builds a fresh instance for the same view model. invoke builds one and runs its body
 * directly.
 */
package app.createcommunity;

import app.listener2.AppHelpersKt;

import app.ui.AppUtils;


import io.society.ui.affiliatestudio.CreateCommunityViewModel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;
import androidx.lifecycle.ViewModelKt;

@DebugMetadata(c = "io.society.ui.affiliatestudio.CreateCommunityViewModel$startCreateCheck$1", f = "CreateCommunityViewModel.kt", l = {}, m = "invokeSuspend")
public final class StartCreateCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CreateCommunityViewModel viewModel;

    public StartCreateCheckCoroutine(CreateCommunityViewModel createCommunityViewModel, Continuation<? super StartCreateCheckCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = createCommunityViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        // A new instance is made for each call, so each run gets its own continuation rather than
        // reusing this instance's.
        StartCreateCheckCoroutine coroutine = new StartCreateCheckCoroutine(this.viewModel, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new StartCreateCheckCoroutine(this.viewModel, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // The resumed value is passed to AppUtils.throwIfFailure before any other work is done.
        AppUtils.throwIfFailure(obj);
        CreateCommunityViewModel viewModel = this.viewModel;
        // Launching in viewModelScope ties the actionProcess coroutine to the view model's
        // lifetime, so it is cancelled when the view model is cleared.
        AppHelpersKt.asyncCoroutineWithDefaults$default(ViewModelKt.getViewModelScope(viewModel), null, 0, (scope, continuation) -> ActionProcessCoroutineKt.actionProcess(viewModel, (Continuation) continuation), 3, null);
        return Unit.INSTANCE;
    }
}
