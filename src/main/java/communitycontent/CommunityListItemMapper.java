/*
 * Maps one Conversation to a CommunityListItemViewModel inside a suspend lambda that takes the
 * conversation and a continuation. create and invoke both bind the conversation to the community
 * field of a new instance. invokeSuspend builds the view model from that field, while invoke
 * builds it directly without resuming the coroutine.
 */
package communitycontent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.messaging.Conversation;
import app.ui.AppUtils;
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;

@DebugMetadata(c = "io.society.ui.communities.communitylist.CommunityListAdapter$setData$1", f = "CommunityListAdapter.kt", l = {}, m = "invokeSuspend")
public final class CommunityListItemMapper extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holds the conversation bound by create or invoke. Both readers cast it to Conversation, so a
    // value of any other type fails with a ClassCastException.
    public Object community;

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object o, Object o1) {
        Conversation conversation = (Conversation) o;
        Continuation continuation = (Continuation) o1;
        CommunityListItemMapper communityListItemMapper = new CommunityListItemMapper(continuation);
        communityListItemMapper.community = conversation;
        AppUtils.throwIfFailure(Unit.INSTANCE);
        // The value is read back from the freshly bound instance, not from this one, so each call
        // maps only the conversation it was given.
        Conversation item = (Conversation) communityListItemMapper.community;
        return new CommunityListItemViewModel(item);
    }

    public CommunityListItemMapper(Continuation<? super CommunityListItemMapper> continuation) {
        // Arity 2 matches Function2: the conversation plus the continuation.
        super(2, (Continuation<Object>) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        CommunityListItemMapper communityListItemMapper = new CommunityListItemMapper((Continuation) continuation);
        // Storing the value here lets a later invokeSuspend on the returned instance map this
        // conversation.
        communityListItemMapper.community = value;
        return (Continuation<Unit>) (Continuation) communityListItemMapper;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        Conversation conversation = (Conversation) this.community;
        return new CommunityListItemViewModel(conversation);
    }
}
