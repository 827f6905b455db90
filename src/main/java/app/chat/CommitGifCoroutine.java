/*
 * Coroutine body that adds a GIF, given by its Uri, to the message being composed as an image with
 * Resolution.UNBOUND. It first enforces a limit of fewer than 10 attachments. It then uses the
 * view model's needsRefresh flag as a guard around addModImageToMessage. On either refusal it
 * shows a formatted error through chatView instead. invoke and create build fresh instances
 * carrying the same model, context and uri.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;

import app.contract.MainView;

import io.society.R;
import io.society.viewmodels.chat.ChatViewModel;

import app.message.Resolution;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import app.ui.AppUtils;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$commitGifIfStillAllow$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class CommitGifCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel model;
    public final Context context;
    public final Uri uri;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        CommitGifCoroutine coroutine = new CommitGifCoroutine(model, context, uri, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // The limit is checked before adding: with 9 attachments the GIF is accepted, making 10;
        // with 10 the media-limit message is shown.
        if (model.interactor.attachments.size() < 10) {
            ChatViewModel chatViewModel = model;
            // Only one GIF is committed at a time; a second one while busy is reported as an error.
            if (!chatViewModel.needsRefresh) {
                // The flag is raised before the add and lowered right after it, so it reads true
                // only while addModImageToMessage is running.
                chatViewModel.needsRefresh = true;
                chatViewModel.addModImageToMessage(context, uri, Resolution.UNBOUND);
                model.needsRefresh = false;
                return Unit.INSTANCE;
            }
            MainView view = chatViewModel.chatView;
            if (view != null) {
                Context context = this.context;
                // Both error messages use error_with_arg, with the specific reason string as its
                // argument.
                String message = context.getString(R.string.error_with_arg, context.getString(R.string.conversation_gif_load_error));
                view.showMessage(message);
            }
        } else {
            MainView view2 = model.chatView;
            if (view2 != null) {
                Context context2 = this.context;
                String message2 = context2.getString(R.string.error_with_arg, context2.getString(R.string.conversation_media_limit_reached));
                view2.showMessage(message2);
            }
        }
        return Unit.INSTANCE;
    }

    public CommitGifCoroutine(ChatViewModel chatViewModel, Context context, Uri uri, Continuation<? super CommitGifCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.model = chatViewModel;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CommitGifCoroutine(model, context, uri, (Continuation) continuation);
    }
}
