/*
 * Image contract that sends loaded images to the given ChunkListener and gates actions on a new
 * ImageInteractor.
 */
package app.contracts2;

import app.events.ChunkListener;
import app.interactors2.ImageInteractor;

public final class SocietyFeedContract extends SocietyImagesContract<ImageInteractor> {
    public SocietyFeedContract(ChunkListener chunkListener) {
        super(chunkListener, new ImageInteractor());
    }
}
