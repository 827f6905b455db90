/*
 * Coroutine body that parses a message key from a JSON string, loads that message, and returns the
 * body parts that are raw data or images. The result is a new list in the parts' original order.
 * It is the empty list when the message or its descriptor is missing. invoke runs a fresh instance
 * at once and returns that list.
 */
package app.interactors2;

import app.message2.BodyPart;
import app.text.JsonObject;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.MiviViaImageInteractor$getImagesFromMessage$2", f = "MiviViaImageInteractor.kt", l = {}, m = "invokeSuspend")
public final class ImagesFromMessageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageInteractor interactor;
    public final String message;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The key is parsed from the JSON before checkLoggedIn runs.
        MessageKey messageKey = MessageKey.fromDataMap(new JsonObject(this.message));
        this.interactor.miviVia.checkLoggedIn();
        ChunkRecord message = MessageManager.getMessage(messageKey, false);
        Iterable parts = (message == null || message.descriptor == null) ? null : message.descriptor.getParts();
        // A missing message, a missing descriptor and a null parts collection all give the same
        // shared empty list.
        if (parts == null) {
            return EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        for (Object part : parts) {
            BodyPart bodyPart = (BodyPart) part;
            // Keeps a part when isRawData or isImage is true. For example, a part that is neither
            // is skipped, and one that is both is added once.
            if (!((bodyPart.isRawData() || bodyPart.isImage()) ? false : true)) {
                arrayList.add(part);
            }
        }
        return arrayList;
    }

    public ImagesFromMessageContinuation(String message, ImageInteractor imageInteractor, Continuation<? super ImagesFromMessageContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.message = message;
        this.interactor = imageInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Copies the message and interactor into a new instance bound to the given continuation.
        return (Continuation) new ImagesFromMessageContinuation(this.message, this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new ImagesFromMessageContinuation(this.message, this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
