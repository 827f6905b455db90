/*
 * A coroutine body that logs and scrolls the fragment's conversation list to its end. It is
 * launched by `ChatAdapterDataObserver` after rows are inserted. `create` and `invoke` each build
 * a fresh instance for the same fragment, and the body runs to completion without suspending.
 */
package io.society.ui.conversation.normal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import io.society.R;

import logging.Logger;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import app.ui.ContextUtils;
import kotlin.ResultKt;

@DebugMetadata(c = "io.society.ui.conversation.normal.ChatFragment$setupAllLists$1$2$createChatAdapterDataObserver$1$onItemRangeInserted$1", f = "ChatFragment.kt", l = {}, m = "invokeSuspend")
public final class ListScrollCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ChatFragment $fragment;

    public ListScrollCoroutine(ChatFragment $fragment, Continuation<? super ListScrollCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.$fragment = $fragment;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows a failure passed in as the resume value before any work runs.
        ResultKt.throwOnFailure($result);
        View view = null;
        if (Logger.getLevel() > 0) {
            Logger.log(null, "Scrolling");
        }
        // `getView` returns null once the fragment's view is gone. In that case `view` stays null
        // and is passed on unchanged.
        View root = this.$fragment.getView();
        if (root != null) {
            view = root.findViewById(R.id.listConversation);
        }
        ContextUtils.scrollToEnd((RecyclerView) view);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        // Builds a new instance bound to the given continuation, so every launch gets its own
        // state.
        return (Continuation) new ListScrollCoroutine(this.$fragment, (Continuation) $completion);
    }

    @Override
    public Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        // Builds a fresh instance and runs its body immediately on the calling thread. It returns
        // `Unit` instead of a suspension marker, because the body never suspends.
        ListScrollCoroutine coroutine = new ListScrollCoroutine(this.$fragment, (Continuation) p2);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
