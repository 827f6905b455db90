package app.interactors2;

import app.wire.OSAdapter;

public final class MiviViaInteractor extends MiviViaInteractor2 {
    public MiviViaInteractor(OSAdapter miviVia, int i) {
        // Bit 0 of i selects the shared OSAdapter; if it is clear, the given adapter is passed up.
        super((i & 1) != 0 ? OSAdapter.getInstance() : miviVia, null, 2);
    }

    public MiviViaInteractor() {
        this(null, 1);
    }
}
