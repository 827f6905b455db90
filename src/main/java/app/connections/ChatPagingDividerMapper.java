/*
 * Decides whether a date divider goes between two neighbouring chat items. invoke receives the
 * current item, the previous item and a continuation, copies both items into a fresh instance and
 * runs invokeSuspend on it directly. invokeSuspend has no suspension point, so the result is a
 * ChatDateModel or null, returned at once.
 */
package app.connections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import app.chat.coroutines.ChatDateModel;
import app.chat.coroutines.ChatModel;
import app.chat2.ChatMessageRow;
import app.intent.DateUtilsKt;
import kotlin.ResultKt;

import java.util.Date;

@DebugMetadata(c = "io.society.adapters.ChatPagingAdapter$setPagingData$data$1", f = "ChatPagingAdapter.kt", l = {}, m = "invokeSuspend")
public final class ChatPagingDividerMapper extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Object current;
    public Object previous;

    public ChatPagingDividerMapper(Continuation<? super ChatPagingDividerMapper> continuation) {
        super(3, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object currentArg, Object previousArg, Object completionArg) {
        ChatModel currentModel = (ChatModel) currentArg;
        ChatModel previousModel = (ChatModel) previousArg;
        Continuation continuation = (Continuation) completionArg;
        // A fresh instance per call keeps calls from sharing the current and previous fields.
        ChatPagingDividerMapper chatPagingDividerMapper = new ChatPagingDividerMapper(continuation);
        chatPagingDividerMapper.current = currentModel;
        chatPagingDividerMapper.previous = previousModel;
        return chatPagingDividerMapper.invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Returns a date divider when the current item is a message with no neighbour,
     * or with a neighbouring message from another day; otherwise null.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ChatModel currentModel = (ChatModel) this.current;
        ChatModel previousModel = (ChatModel) this.previous;
        if (currentModel != null && currentModel instanceof ChatMessageRow) {
            if (previousModel == null) {
                // The divider takes the current message's timestamp, so its label shows that
                // message's day.
                return new ChatDateModel(((ChatMessageRow) currentModel).timestamp);
            }
            if (previousModel instanceof ChatMessageRow) {
                DateUtilsKt dateUtils = DateUtilsKt.INSTANCE;
                ChatMessageRow currentRow;
                // Example: previous at 23:50 on one day and current at 00:10 the next day give a
                // divider carrying the current row's timestamp; two rows on the same day give
                // null.
                if (!DateUtilsKt.isSameDay(new Date(((ChatMessageRow) previousModel).timestamp), new Date((currentRow = (ChatMessageRow) currentModel).timestamp))) {
                    return new ChatDateModel(currentRow.timestamp);
                }
            }
        }
        return null;
    }
}
