/*
 * Coroutine body that gathers a chat's images and hands them to the owning ChatImagesContract. It
 * combines the draft message's parts with the image items of the current conversation thread. It
 * then either loads them, up to the owner's limit, or calls onCheck(null) on the images interactor
 * when nothing is found. All inputs are read from the owner's view at run time.
 */
package app.contracts;

import conversation.ConversationItem;
import app.message2.BodyPart;
import app.message2.Message;
import app.util3.MediaItemsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.contracts.ChatImagesContract$getImages$1", f = "ChatImagesContract.kt", l = {}, m = "invokeSuspend")
public final class ChatImagesFetch extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ChatImagesContract owner;

    public ChatImagesFetch(ChatImagesContract owner, kotlin.coroutines.Continuation<? super ChatImagesFetch> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ChatImagesFetch(this.owner, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        ChatImagesFetch action = new ChatImagesFetch(this.owner, (kotlin.coroutines.Continuation) continuation);
        action.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List<BodyPart> imageItems;
        kotlin.ResultKt.throwOnFailure(result);
        // A missing conversation state or thread yields no thread images rather than an error.
        ConversationItem state = this.owner.view.getConversationState();
        Message thread = state == null ? null : state.getThread();
        if (thread == null) {
            imageItems = null;
        } else {
            imageItems = MediaItemsKt.getImageItems(thread, false);
        }
        Message draftMessage = this.owner.view.getDraftMessage();
        List<BodyPart> draftImages = null;
        if (draftMessage != null) {
            // Every draft part is taken, not only images. Draft parts come before thread images in
            // the combined list.
            Collection<BodyPart> parts = draftMessage.getParts();
            if (parts != null) {
                draftImages = kotlin.collections.CollectionsKt.toMutableList(parts);
            }
        }
        // With no draft, or a draft without parts, an empty list is started so that thread images
        // can still be added.
        if (draftImages == null) {
            draftImages = new ArrayList<>();
        }
        if (imageItems != null) {
            draftImages.addAll(imageItems);
        }
        // For example, a draft with 2 parts and a thread with 3 images gives 5 items, passed to
        // loadImages together with the owner's limit.
        if (!draftImages.isEmpty()) {
            this.owner.loadImages(draftImages, this.owner.limit);
        } else {
            // When the list is empty, the interactor is notified through onCheck with null instead
            // of loading anything.
            this.owner.imagesInteractor.onCheck(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
