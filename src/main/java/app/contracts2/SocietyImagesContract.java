/*
 * Contract base that delivers a list of image body parts to a ChunkListener from a coroutine on
 * the contract's scope. loadImages checks the list and launches LoadImagesCoroutine. That
 * coroutine clamps the start position, then either reports an empty result through onCheck(null)
 * or sends onChunkEnd followed by onChunk with the list and position. Subclasses supply the
 * interactor that gates actions.
 */
package app.contracts2;

import logging.Logger2;

import app.events.ChunkListener;
import app.interactors2.MiviViaInteractor2;
import app.message2.BodyPart;
import app.ui.AppUtils;
import java.util.Collection;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public class SocietyImagesContract<T extends MiviViaInteractor2> extends BaseViewModel2<T> {
    /**
     * Receives every result of loadImages. The interactor is the separate view field.
     */
    public final ChunkListener imagesInteractor;

    @DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.SocietyImagesContract$getImages$1", f = "SocietyImagesContract.kt", l = {}, m = "invokeSuspend")
    public static final class LoadImagesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final int index;
        public final List images;
        public final SocietyImagesContract contract;

        public LoadImagesCoroutine(int i, List<? extends BodyPart> list, SocietyImagesContract societyImagesContract, Continuation continuation) {
            super(2, continuation);
            this.index = i;
            this.images = list;
            this.contract = societyImagesContract;
        }

        @Override
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new LoadImagesCoroutine(this.index, this.images, this.contract, continuation);
        }

        @Override
        public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
            // Builds a fresh instance and runs its body at once. The body has no suspension
            // points.
            return new LoadImagesCoroutine(this.index, this.images, this.contract, continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            kotlin.ResultKt.throwOnFailure(obj);
            int position = this.index;
            // An out-of-range start position is reset to 0 rather than failing, and it is logged
            // only when a log tree is planted. Example: with three images, position 7 becomes 0.
            if (!AppUtils.isInRange(position, 0, this.images.size())) {
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null, app.util.Strings.concat("getImages: initialPosition: ", position, " is not a valid position must be within range setting to 0"));
                }
                position = 0;
            }
            Collection collection = this.images;
            // loadImages rejects a null list, so a null list reaches this test only when the
            // coroutine is built directly. An empty list gets onCheck(null) and no chunk
            // callbacks.
            if (collection == null || collection.isEmpty()) {
                this.contract.imagesInteractor.onCheck(null);
            } else {
                // For a non-empty list, onChunkEnd always comes before onChunk, so reordering
                // these changes what the listener sees first.
                this.contract.imagesInteractor.onChunkEnd();
                this.contract.imagesInteractor.onChunk(this.images, position);
            }
            return Unit.INSTANCE;
        }
    }

    public SocietyImagesContract(ChunkListener chunkListener, T t) {
        super(t);
        this.imagesInteractor = chunkListener;
    }

    /**
     * Launches on contractScope, which uses the main dispatcher because the base passes mask 3.
     * Cancelling the contract, as ON_DESTROY does, stops delivery, and the returned Job can cancel
     * just this load.
     */
    public final kotlinx.coroutines.Job loadImages(List<BodyPart> list, int i) {
        Intrinsics.checkNotNullParameter(list, "images");
        return kotlinx.coroutines.BuildersKt.launch(this.contractScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadImagesCoroutine(i, list, this, null));
    }
}
