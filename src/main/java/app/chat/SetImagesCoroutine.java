/*
 * Coroutine body that replaces the composer's attachments with a given list of body parts and
 * shows the result. It clears interactor.attachments, adds each item in list order through
 * addAttachment, and only then passes the list to chatView. The view therefore receives the
 * finished list once, not after each addition. invoke and create make new instances around the
 * same list.
 */
package app.chat;

import app.message.BodyPartItem;

import app.contract.MainView;

import app.ui.AppUtils;

import io.society.viewmodels.chat.ChatViewModel;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$setImages$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetImagesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel model;
    public final List<BodyPartItem> images;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        SetImagesCoroutine coroutine = new SetImagesCoroutine(model, images, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // Clearing first makes this a replace rather than an append; an empty images list leaves
        // no attachments, and the view is shown an empty list.
        model.interactor.attachments.clear();
        Iterator it = images.iterator();
        while (it.hasNext()) {
            model.interactor.addAttachment((BodyPartItem) it.next());
        }
        ChatViewModel chatViewModel = model;
        MainView view = chatViewModel.chatView;
        if (view != null) {
            view.showAttachments(chatViewModel.interactor.attachments);
        }
        return Unit.INSTANCE;
    }

    public SetImagesCoroutine(ChatViewModel chatViewModel, List<BodyPartItem> list, Continuation<? super SetImagesCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.model = chatViewModel;
        this.images = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetImagesCoroutine(model, images, (Continuation) continuation);
    }
}
