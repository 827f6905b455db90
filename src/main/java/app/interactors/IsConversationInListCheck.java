package app.interactors;

import java.util.ArrayList;

import app.collect.CollectionUtils;
import app.connections.ConversationListAdapter;
import conversation.ConversationItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body answering whether item's conversation id is among the adapter's current items.
 * Ids are compared with equals, and an empty adapter gives false.
 */
@DebugMetadata(c = "io.society.interactors.ChatListInteractor$isConversationInList$2", f = "ChatListInteractor.kt", l = {}, m = "invokeSuspend")
public final class IsConversationInListCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ ConversationListAdapter adapter;
    public final /* synthetic */ ConversationItem item;

    public IsConversationInListCheck(ConversationListAdapter conversationListAdapter, ConversationItem conversationItem, Continuation continuation) {
        super(2, continuation);
        this.adapter = conversationListAdapter;
        this.item = conversationItem;
    }

    public final Continuation create(Object value, Continuation continuation) {
        return new IsConversationInListCheck(this.adapter, this.item, continuation);
    }

    @Override
    public Object invoke(Object object, Object continuation) {
        return ((IsConversationInListCheck) create(object, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Iterable conversationItems = adapter.items;
        // Initial capacity is the collection size, or 10 when the items are not a Collection.
        ArrayList listOfIds = new ArrayList(CollectionUtils.collectionSizeOrDefault(conversationItems, 10));
        for (ConversationItem conversationItem : (Iterable<ConversationItem>) conversationItems) {
            listOfIds.add(conversationItem.conversationId);
        }
        return listOfIds.contains(item.conversationId);
    }
}
