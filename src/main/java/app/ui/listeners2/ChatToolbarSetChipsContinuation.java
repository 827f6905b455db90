/*
 * Coroutine body that hands a list of conversations to a chat toolbar's chip adapter. create and
 * invoke each build a fresh instance that carries the same toolbar and list. invoke runs the body
 * at once with Unit and returns Unit directly. invokeSuspend first rethrows a failed resume
 * result, then requires the toolbar's adapter to be set before it calls setData.
 */
package app.ui.listeners2;

import java.util.List;

import app.ui.AppUtils;
import io.society.customviews.ChatToolbar;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import society.conversation.SocietyConversation;

@DebugMetadata(f = "ChatToolbar.kt", l = {}, m = "invokeSuspend", c = "io.society.customviews.ChatToolbar$setChips$1")
public final class ChatToolbarSetChipsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatToolbar toolbar;
    public final List<SocietyConversation> chips;
    
    public ChatToolbarSetChipsContinuation(ChatToolbar toolbar, List<SocietyConversation> chips, Continuation continuation) {
        super(2, continuation);
        this.toolbar = toolbar;
        this.chips = chips;
    }
    
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation)(new ChatToolbarSetChipsContinuation(this.toolbar, this.chips, completion));
    }
    
    @Override
    public Object invoke(Object scope, Object completion) {
        // Each call works on its own copy, so this instance is never reused as the running
        // continuation.
        ChatToolbarSetChipsContinuation continuation = new ChatToolbarSetChipsContinuation(this.toolbar, this.chips, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is thrown here, so the chips are only set after a successful resume.
        AppUtils.throwIfFailure(result);
        // If the toolbar has not set up its adapter yet, an uninitialized-property exception
        // naming "adapter" is thrown instead of the chips being dropped.
        if(this.toolbar.chipAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        
        this.toolbar.chipAdapter.setData(this.chips);
        return Unit.INSTANCE;
    }
}
