/*
 * Image contract that sends loaded images to the given ChunkListener and gates actions on a
 * FederationInteractor built for the given federation id.
 */
package app.contracts2;

import app.endpoint.FederationID;
import app.events.ChunkListener;
import app.interactors2.FederationInteractor;

public final class ShareContract extends SocietyImagesContract<FederationInteractor> {
    public ShareContract(ChunkListener chunkListener, FederationID federationID) {
        super(chunkListener, new FederationInteractor(federationID));
    }
}
