/*
 * Identifies a conversation by a random UUID together with the FederationID domain that created
 * it. An id can be made fresh for a domain, read from a file path laid out as domain directory
 * then UUID file name, or rebuilt from JSON, where each key is dispatched to loadField. toData
 * writes the same two keys that loadField reads back. Equality and hashing use only the UUID, so
 * ids for different domains with the same UUID match each other.
 */
package app.messaging;

import app.endpoint.FederationID;
import app.text.JsonObject;
import app.util2.AppUtils;
import app.wire.FieldLoader;
import app.wire.PayloadDispatcher;
import java.io.File;
import java.util.Objects;
import java.util.UUID;

public final class ConversationId implements FieldLoader {
	public FederationID domain;
	public UUID uuid;

	public ConversationId() {
	}

	/**
	 * For a file at ".../<domain>/<uuid>", the parent directory name is parsed as the domain and
	 * the file name as the UUID; a file name that is not UUID text makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public ConversationId(File file) {
		this.domain = FederationID.parse(file.getParentFile().getName());
		this.uuid = UUID.fromString(file.getName());
	}

	public ConversationId(FederationID domain) {
		this.uuid = UUID.randomUUID();
		this.domain = domain;
	}

	public static ConversationId fromData(JsonObject jsonObject) {
		ConversationId conversationId = new ConversationId();
		// Starts from the empty constructor, so a field whose key is absent from the JSON keeps
		// its null default.
		jsonObject.keys().forEach(new PayloadDispatcher(conversationId, jsonObject));
		return conversationId;
	}

	public static ConversationId fromJsonString(String jsonString) {
		return ConversationId.fromData(new JsonObject(jsonString));
	}

	// Positive hash of the UUID text, built in base 42
	public long numericKey() {
		// Each byte of the 36-character UUID text is folded in as code = code * 42 + byte; for the
		// text "ab" (bytes 97 and 98) this gives 97 * 42 + 98 = 4172, and long arithmetic wraps
		// silently on longer input.
		long code = 0L;
		for (byte b : this.uuid.toString().getBytes()) {
			code = code * 42L + (long)b;
		}
		return Math.abs(code);
	}

	public String uuidString() {
		return this.uuid.toString();
	}

	/** The id as text, as the repository's lookups and logs read it. */
	public String getValue() {
		return uuidString();
	}

	/** The federation that created the conversation (its domain), as Kotlin callers read creator. */
	public FederationID getCreator() {
		return this.domain;
	}

	/**
	 * Objects.equals treats two null domains as equal, so an id without a domain matches a null
	 * argument.
	 */
	public boolean isInDomain(FederationID federationID) {
		return Objects.equals(this.domain, federationID);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (ConversationId.class != other.getClass()) {
			return false;
		}
		// The domain is ignored here, which keeps equals consistent with hashCode, and this is
		// what lets ConversationId serve as a map and set key.
		return this.uuid.equals(((ConversationId)other).uuid);
	}

	/** Reads back a key that toData writes. */
	@Override
	public void loadField(JsonObject json, String key) {
		switch (key) {
			case "a":
				this.uuid = UUID.fromString(json.getString(key));
				break;
			case "b":
				this.domain = FederationID.parse(json.getString(key));
				break;
			// Any other key is skipped, so extra fields in stored JSON do not break loading.
			default:
				break;
		}
	}

	public JsonObject toData() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.put("a", this.uuid.toString());
		// Both uuid and domain must be set before calling this, or toString, otherwise the
		// toString call on a null field throws NullPointerException.
		jsonObject.put("b", this.domain.toString());
		return jsonObject;
	}

	@Override
	public void finalize() {
		// When the garbage collector finalizes the object, its UUID is handed to
		// AppUtils.freeLocalId, and any Throwable from Object.finalize is discarded.
		AppUtils.freeLocalId(this.uuid);
		try {
			super.finalize();
		}
		catch (Throwable throwable) {
		}
	}

	@Override
	public int hashCode() {
		return this.uuid.hashCode();
	}

	@Override
	public String toString() {
		return this.toData().toString(0);
	}
}
