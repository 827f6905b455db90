package app.contracts;

import conversation.ConversationItem;
import app.message2.BodyPart;
import app.message2.Message;
import app.util3.MediaItemsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@hh.e_2(c = "io.society.contracts.ChatImagesContract$getImages$1", f = "ChatImagesContract.kt", l = {}, m = "invokeSuspend")
public final class ChatImagesFetch extends hh.h_2 implements nh.p_2 {
    public final ChatImagesContract owner;

    public ChatImagesFetch(ChatImagesContract owner, fh.d_2<? super ChatImagesFetch> continuation) {
        super(2, (fh.d_2) continuation);
        this.owner = owner;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> completion) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new ChatImagesFetch(this.owner, (fh.d_2) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        ChatImagesFetch action = new ChatImagesFetch(this.owner, (fh.d_2) continuation);
        action.invokeSuspend(bh.k_2.a);
        return bh.k_2.a;
    }

    // Collects draft parts first, then thread images, and loads them. With nothing to load, it
    // reports a null result.
    @Override
    public final Object invokeSuspend(Object result) {
        List<BodyPart> imageItems;
        e7.e_2.G(result);
        ConversationItem state = this.owner.view.getConversationState();
        // A missing conversation state or thread simply contributes no thread images.
        Message thread = state == null ? null : state.getThread();
        if (thread == null) {
            imageItems = null;
        } else {
            imageItems = MediaItemsKt.getImageItems(thread, false);
        }
        Message draftMessage = this.owner.view.getDraftMessage();
        List<BodyPart> draftImages = null;
        if (draftMessage != null) {
            Collection<BodyPart> parts = draftMessage.getParts();
            if (parts != null) {
                // The draft parts are copied into a new list, so adding the thread images below
                // does not change the draft.
                draftImages = ch.o_2.s0(parts);
            }
        }
        if (draftImages == null) {
            draftImages = new ArrayList<>();
        }
        if (imageItems != null) {
            // Draft images come before thread images in the combined list.
            draftImages.addAll(imageItems);
        }
        if (!draftImages.isEmpty()) {
            this.owner.loadImages(draftImages, this.owner.limit);
        } else {
            // An empty combined list skips loading and reports null to the interactor.
            this.owner.imagesInteractor.onImagesLoaded(null);
        }
        return bh.k_2.a;
    }
}
