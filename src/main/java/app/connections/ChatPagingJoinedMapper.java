/*
 * Places a joined marker for a fixed join time among chat items. invoke copies the current and
 * previous neighbours, plus the join timestamp, into a fresh instance and runs invokeSuspend
 * directly. invokeSuspend then returns a ChatJoinedModel to insert, or null, without suspending.
 */
package app.connections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import app.chat.coroutines.ChatDateModel;
import app.chat.coroutines.ChatJoinedModel;
import app.chat.coroutines.ChatModel;
import app.chat2.ChatMessageRow;
import kotlin.ResultKt;

@DebugMetadata(c = "io.society.adapters.ChatPagingAdapter$setPagingData$data$2", f = "ChatPagingAdapter.kt", l = {}, m = "invokeSuspend")
public final class ChatPagingJoinedMapper extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Object current;
    public Object previous;
    public final long timestamp;

    public ChatPagingJoinedMapper(long timestamp, Continuation<? super ChatPagingJoinedMapper> continuation) {
        super(3, (Continuation) continuation);
        this.timestamp = timestamp;
    }

    @Override
    public Object invoke(Object currentArg, Object previousArg, Object completionArg) {
        ChatModel currentModel = (ChatModel) currentArg;
        ChatModel previousModel = (ChatModel) previousArg;
        Continuation continuation = (Continuation) completionArg;
        // The join timestamp is carried into each per-call instance, since invokeSuspend compares
        // against this.timestamp.
        ChatPagingJoinedMapper chatPagingJoinedMapper = new ChatPagingJoinedMapper(this.timestamp, continuation);
        chatPagingJoinedMapper.current = currentModel;
        chatPagingJoinedMapper.previous = previousModel;
        return chatPagingJoinedMapper.invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Returns the joined marker when the list is empty or when the join time lies
     * between the timestamps of the two neighbouring items; otherwise null.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ChatModel currentModel = (ChatModel) this.current;
        ChatModel previousModel = (ChatModel) this.previous;
        if (currentModel != null || previousModel != null) {
            long previousTimestamp = 0L;
            // A missing current item, or one of another class, counts as Long.MAX_VALUE, and a
            // missing or other previous item counts as 0, so the ends of the list are open ranges.
            long currentTimestamp = currentModel instanceof ChatMessageRow ? ((ChatMessageRow) currentModel).timestamp : currentModel instanceof ChatDateModel ? ((ChatDateModel) currentModel).timestamp : Long.MAX_VALUE;
            if (previousModel instanceof ChatMessageRow) {
                previousTimestamp = ((ChatMessageRow) previousModel).timestamp;
            } else if (previousModel instanceof ChatDateModel) {
                previousTimestamp = ((ChatDateModel) previousModel).timestamp;
            }
            // Both bounds are inclusive. Example: join time 150 with previous at 100 and current
            // at 200 returns a marker, while 250 against the same pair returns null. A join time
            // equal to a row's timestamp matches the pairs on both sides of that row.
            if (previousTimestamp <= this.timestamp && this.timestamp <= currentTimestamp) {
                return new ChatJoinedModel(this.timestamp);
            }
            return null;
        }
        // Reached only when both neighbours are null.
        return new ChatJoinedModel(this.timestamp);
    }
}
