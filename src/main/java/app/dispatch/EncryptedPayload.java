package app.dispatch;

import app.keystore.SecurityManager;
import app.text.JsonObject;
import app.util2.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * A command kept on disk (a conversation, its metadata): encrypted like a RelayPacket's payload,
 * with a fresh AES key that is itself encrypted with this endpoint's own public key of the given
 * key timestamp. One JSON line per file (getBody writes it, fromPacket reads it back).
 */
public final class EncryptedPayload {
  public static final Logger LOG = Logger.getLogger(EncryptedPayload.class.getSimpleName());

  public final RelayPacket packet = new RelayPacket();

  public void encrypt(Long keyTimestamp, String json) {
    final SecurityManager security = SecurityManager.getInstance();
    final SecretKey key = security.generateAesKey();
    packet.timestamp = keyTimestamp;
    final Cipher keyCipher = security.getTemporalKeyEncrypter(security.keyVault.entries.get(keyTimestamp).publicKey);
    try {
      packet.encryptedKey = keyCipher.doFinal(key.getEncoded());
    } catch (Exception ex) {
      LOG.log(Level.SEVERE, "Unable to encrypt the payload key", ex);
    } finally {
      security.temporalKeyEncrypters.add(keyCipher);
    }
    packet.payloadLength = json.length();
    packet.chunked = json.length() > RelayPacket.CHUNK_THRESHOLD;
    packet.encryptedPayload = packet.chunked
        ? security.encryptBytes(key, AppUtils.compressString(json, json.length()))
        : security.encryptString(key, json);
  }

  /**
   * The stored command, or null when it cannot be decrypted.
   */
  public Message decrypt() {
    final String json = SecurityManager.getInstance().decryptPayload(packet);
    return json == null ? null : Message.fromJson(new JsonObject(json));
  }

  public JsonObject getBody() {
    return packet.toJson();
  }

  public static EncryptedPayload fromPacket(JsonObject json) {
    final EncryptedPayload payload = new EncryptedPayload();
    final RelayPacket read = RelayPacket.fromJson(json);
    payload.packet.timestamp = read.timestamp;
    payload.packet.encryptedKey = read.encryptedKey;
    payload.packet.encryptedPayload = read.encryptedPayload;
    payload.packet.chunked = read.chunked;
    payload.packet.payloadLength = read.payloadLength;
    return payload;
  }
}
