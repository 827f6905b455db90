/*
 * Rebuilds a transfer item from a JsonObject bundle of the shape that
 * NormeBexTransferItem.toDataBundle writes. The state is not read from the bundle; the caller
 * passes it in.
 */
package app.model;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.FileType;
import app.messaging.ConversationId;
import app.text.JsonObject;
import app.transfer.MessageKey;

public final class NormeBexBundleItem extends NormeBexTransferItem {

	public NormeBexBundleItem(JsonObject messageBundle, TransferState transferState) {

		// conversationId, federationId, originId, created and completedMessageID are read without
		// a containsKey check, so they must be present. When optional keys are missing they take
		// defaults: ownerName becomes "Not Set", totalTransferred and fileSize become 0L, and the
		// rest become null.
		super(ConversationId.fromData(messageBundle.getObject("conversationId")),
				FederationID.parse(messageBundle.getString("federationId")),
				EndpointID.parse(messageBundle.getString("originId")),
				messageBundle.getLong("created"),
				messageBundle.map.containsKey("fileName") ? messageBundle.getString("fileName") : null,
				messageBundle.map.containsKey("fileType") ? FileType.valueOf(messageBundle.getString("fileType")) : null,
				messageBundle.map.containsKey("ownerName") ? messageBundle.getString("ownerName"): "Not Set",
				messageBundle.map.containsKey("thumbnail") ? messageBundle.getBytes("thumbnail") : null,
				messageBundle.map.containsKey("copiedText") ? messageBundle.getString("copiedText") : null,
				messageBundle.map.containsKey("totalTransferred") ? messageBundle.getLong("totalTransferred"): 0L,
				messageBundle.map.containsKey("fileSize") ? messageBundle.getLong("fileSize") : 0L,
				MessageKey.fromDataMap(messageBundle.getObject("completedMessageID")),
				transferState,
				null
		);

	}

}
