/*
 * Builds the predicate that contentFilter emits from the two filtered lists. combine calls invoke
 * with the current conversation id list, the federation list and a continuation. invoke makes a
 * fresh instance holding both lists and runs invokeSuspend at once, which never suspends and
 * returns a ContentFilterPredicate over them. The returned value is the predicate itself, so each
 * emission of either list yields a new predicate.
 */
package io.society.ui.communities.viewmodels;

import java.util.List;




import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "io.society.ui.communities.viewmodels.AbstractCommunityViewModel$contentFilter$1",f = "AbstractCommunityViewModel.kt", l = {}, m = "invokeSuspend")
 @SuppressWarnings("ClassName")
public final class ContentFilterCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        List conversationIds = (List)p1;
        List federations = (List)p2;
        Continuation continuation = (Continuation)p3;
        final ContentFilterCoroutine coroutine = new ContentFilterCoroutine(continuation);
        coroutine.conversationIds = conversationIds;
        coroutine.federations = federations;
        Object result = coroutine.invokeSuspend(Unit.INSTANCE);
        return result;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        ResultKt.throwOnFailure(result);
        final List communityIds = (List) this.conversationIds;
        List federations = (List) this.federations;
        return new ContentFilterPredicate(communityIds, federations);
    }

    public ContentFilterCoroutine(final Continuation<? super ContentFilterCoroutine> completion) {
        // Arity 3 matches the two lists plus the continuation.
        super(3, (Continuation) completion);
    }

        // Untyped holders that invoke sets just before invokeSuspend reads them.
        public Object conversationIds;
        public Object federations;
}
