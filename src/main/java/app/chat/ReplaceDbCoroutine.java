/*
 * Coroutine body that brings one message in the view model's in-memory set back in line with
 * storage. It looks up the key through miviVia.findMessage, passing false as the second argument.
 * A found record is inserted into memory as a one-element list; if none is found, the key is
 * removed from memory. invoke and create both make a new instance for the given continuation and
 * keep the scope argument in scope.
 */
package app.chat;

import app.transfer.MessageKey;

import app.listener2.AppHelpersKt;

import app.transfer.ChunkRecord;

import app.ui.AppUtils;

import io.society.viewmodels.chat.ChatViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$replaceInMemoryDataBase$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class ReplaceDbCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final ChatViewModel model;
    public final MessageKey messageKey;

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;

        ReplaceDbCoroutine coroutine = new ReplaceDbCoroutine(model, messageKey, continuation1);
        coroutine.scope = coroutineScope;
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        ChunkRecord findRecord = model.miviVia.findMessage(messageKey, false);
        // unit doubles as a found flag: it becomes non-null only when a record was inserted, so
        // exactly one of insert or remove runs.
        Unit unit = null;
        if (findRecord != null) {
            model.insertMessagesIntoMemory(AppHelpersKt.singletonListOf(findRecord));
            unit = Unit.INSTANCE;
        }
        // No stored record left: drop it from memory as well.
        if (unit == null) {
            model.removeMessageFromMemoryDatabase(messageKey);
        }
        return Unit.INSTANCE;
    }

    public ReplaceDbCoroutine(ChatViewModel chatViewModel, MessageKey messageKey, Continuation<? super ReplaceDbCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.model = chatViewModel;
        this.messageKey = messageKey;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {

        ReplaceDbCoroutine coroutine = new ReplaceDbCoroutine(model, messageKey, (Continuation) continuation);
        coroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

}
