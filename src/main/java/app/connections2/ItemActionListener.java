package app.connections2;

import app.model.NormeBexTransferItem;

/**
 * Receives NormeBexAdapter row actions. Cancel arrives as onRemove.
 */
public interface ItemActionListener {
    void onReject(NormeBexTransferItem normeBexTransferItem);

    void onRemove(NormeBexTransferItem normeBexTransferItem);

    void onOpen(NormeBexTransferItem normeBexTransferItem);

    void onAccept(NormeBexTransferItem normeBexTransferItem);
}
