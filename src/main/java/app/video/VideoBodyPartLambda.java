/*
 * Finds the first video part of the interactor's message. invoke and create each build a fresh
 * copy bound to the same interactor with a new continuation. invokeSuspend does the work without
 * suspending, reading the message through the interactor's miviVia by its messageId. It returns
 * null for a missing message or body and the first part whose isVideo is true otherwise, or throws
 * when no part qualifies.
 */
package app.video;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.message2.BodyPart;
import app.ui.AppUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.ui.video.SocietyVideoInteractor$getVideoBodyPartForMessage$2", f = "SocietyVideoInteractor.kt", l = {}, m = "invokeSuspend")
public final class VideoBodyPartLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final VideoInteractor interactor;

    public VideoBodyPartLambda(VideoInteractor videoInteractor, Continuation<? super VideoBodyPartLambda> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = videoInteractor;
    }

    public final Object invoke(Object obj, Object obj2) {
        // obj is not read; obj2 becomes the continuation of the new copy, which runs at once with
        // Unit as its input.
        VideoBodyPartLambda videoBodyPartLambda = new VideoBodyPartLambda(this.interactor, (Continuation<? super VideoBodyPartLambda>) (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return videoBodyPartLambda.invokeSuspend(unit);
    }

    public Object invokeSuspend(Object obj) {
        Object obj2;
        AppUtils.throwIfFailure(obj);
        VideoInteractor videoInteractor = this.interactor;
        app.transfer.ChunkRecord message = videoInteractor.miviVia.getMessage(videoInteractor.messageId, false);
        // A deleted message (gone, or its body removed) has no video: setVideoDataSource's no-video branch.
        if (message == null || message.descriptor == null) return null;
        Iterable<BodyPart> bodyParts = message.descriptor.getParts();

        Intrinsics.checkNotNullExpressionValue(bodyParts, "miviVia.getMessage(mes\u2026e).hyperContent.bodyParts");
        // Scans in iteration order and stops at the first match, so later video parts are never
        // returned.
        Iterator<BodyPart> it = bodyParts.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj2 = null;
                break;
            }
            BodyPart next = it.next();
            if (next.isVideo()) {
                obj2 = next;
                break;
            }
        }
        if (obj2 != null) {
            return obj2;
        }
        // A message whose body exists but holds no video part fails here instead of returning
        // null.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // obj is ignored; the copy differs from this instance only in its continuation.
        return (Continuation<Unit>) (Continuation) new VideoBodyPartLambda(this.interactor, (Continuation) continuation);
    }
}
