/*
 * Coroutine body that asks ContextUtils.scrollTo to move a RecyclerView to index 0, with the
 * boolean option set to true. ScrollToBottomListener launches it once item animations finish, so
 * the scroll starts after the list has settled. invoke and create each wrap the same list in a new
 * instance.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;

import app.ui.ContextUtils;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$scrollToBottom$1$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class ScrollToBottomCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecyclerView list;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        ScrollToBottomCoroutine coroutine = new ScrollToBottomCoroutine(list, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public ScrollToBottomCoroutine(RecyclerView recyclerView, Continuation<? super ScrollToBottomCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.list = recyclerView;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ScrollToBottomCoroutine(list, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // Position 0 is passed directly; what happens with an empty adapter depends on
        // ContextUtils.scrollTo.
        ContextUtils.scrollTo(list, 0, true);
        return Unit.INSTANCE;
    }
}
