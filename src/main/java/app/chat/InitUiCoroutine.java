/*
 * Coroutine body that prepares the chat screen for a newly opened conversation: it logs, resets
 * the view, shows the interactor's current attachments, then refreshes. chatView is read again
 * before each of the three calls, so each step is skipped on its own if no view is attached at
 * that moment.
 */
package app.chat;

import app.contract.MainView;

import logging.Logger2;
import app.ui.AppUtils;

import io.society.viewmodels.chat.ChatViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$initUI$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class InitUiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel model;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        // invoke runs the body at once on a new instance tied to the passed continuation, then
        // returns Unit.
        InitUiCoroutine coroutine = new InitUiCoroutine(model, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "Loading new UI for new Conversation");
        }
        MainView view = model.chatView;
        if (view != null) {
            view.resetView();
        }
        ChatViewModel chatViewModel = model;
        MainView view2 = chatViewModel.chatView;
        if (view2 != null) {
            // The interactor's own attachments list is passed; no copy is made here.
            view2.showAttachments(chatViewModel.interactor.attachments);
        }
        MainView view3 = model.chatView;
        if (view3 != null) {
            view3.refresh();
        }
        return Unit.INSTANCE;
    }

    public InitUiCoroutine(ChatViewModel chatViewModel, Continuation<? super InitUiCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.model = chatViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InitUiCoroutine(model, (Continuation) continuation);
    }
}
