package app.interactors2;

import app.wire.OSAdapter;

public final class CreateConversationInteractor extends MiviViaInteractor2 {

    // Bit 0 of mask set means the default instance is used
    public CreateConversationInteractor(OSAdapter miviVia, int mask) {
        // With bit 0 clear the base receives the supplied adapter.
        super((mask & 1) != 0 ? OSAdapter.getInstance() : miviVia, null, 2);
    }

    public CreateConversationInteractor() {
        // Mask 1 selects the default OSAdapter instance.
        this(null, 1);
    }
}
