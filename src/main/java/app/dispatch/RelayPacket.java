package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.Signet;
import app.keystore.SecurityManager;
import app.text.JsonObject;
import app.util2.AppUtils;

import java.security.Signature;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * The outer frame on the wire, one JSON line: source and destination endpoints, the tunnel flow
 * tag, and the payload encrypted with a fresh AES key, which is itself encrypted (ECIES) with the
 * recipient's public key of the given key timestamp. The source signs the encrypted payload; a
 * relaying hop may add its own signature. Large payloads are compressed first (chunked).
 */
public final class RelayPacket {
  public static final Logger LOG = Logger.getLogger(RelayPacket.class.getSimpleName());
  /** Payloads longer than this are compressed before they are encrypted. */
  public static final int CHUNK_THRESHOLD = 64 * 1024;

  public EndpointID source;
  public EndpointID destination;
  public FlowId flowKey;
  public long timestamp;
  public byte[] encryptedKey;
  public byte[] encryptedPayload;
  public boolean chunked;
  public int payloadLength;
  public byte[] signature;
  public byte[] intermediateSignature;
  public int hopCount;
  /** The payload of a packet made here, kept so that it need not be decrypted again. */
  public transient Envelope envelope;

  public RelayPacket() {
  }

  /**
   * A packet that carries no payload, standing for one from the peer (for a command made up
   * locally on the peer's behalf).
   */
  public RelayPacket(EndpointID source) {
    this.source = source;
  }

  /**
   * A packet for a payload that is already open (a reassembled fragmented payload).
   */
  public RelayPacket(EndpointID source, EndpointID destination, Envelope envelope) {
    this.source = source;
    this.destination = destination;
    this.envelope = envelope;
  }

  public RelayPacket(EndpointID source, Signet recipient, Message message) {
    this(source, recipient.endpointId, null, recipient, message.toString());
    this.envelope = new Envelope(message, message.toString());
  }

  public RelayPacket(EndpointID source, EndpointID destination, Signet recipient, String json) {
    this(source, destination, null, recipient, json);
  }

  /**
   * Encrypts the payload for the recipient's signet and signs it.
   */
  public RelayPacket(EndpointID source, EndpointID destination, FlowId flowKey, Signet recipient, String json) {
    this.source = source;
    this.destination = destination;
    this.flowKey = flowKey;
    final SecurityManager security = SecurityManager.getInstance();
    final SecretKey key = security.generateAesKey();
    this.timestamp = recipient.keyTimestamp;
    final Cipher keyCipher = security.getTemporalKeyEncrypter(security.parsePublicKey(recipient.publicKey));
    try {
      this.encryptedKey = keyCipher.doFinal(key.getEncoded());
    } catch (Exception ex) {
      LOG.log(Level.SEVERE, "Unable to encrypt the payload key for " + destination, ex);
    }
    this.payloadLength = json.length();
    if (json.length() > CHUNK_THRESHOLD) {
      this.chunked = true;
      this.encryptedPayload = security.encryptBytes(key, AppUtils.compressString(json, json.length()));
    } else {
      this.encryptedPayload = security.encryptString(key, json);
    }
    final Signature signer = security.getSigner();
    if (signer != null) {
      try {
        signer.update(encryptedPayload);
        this.signature = signer.sign();
      } catch (Exception ex) {
        LOG.log(Level.SEVERE, "Unable to sign packet for " + destination, ex);
      } finally {
        security.signers.add(signer);
      }
    }
  }

  public FlowId getFlowKey() {
    return flowKey;
  }

  public void incrementHopCount() {
    hopCount++;
  }

  /**
   * Opens the payload: the signature of the source is checked, the payload decrypted and read.
   * A source that is not known yet (a stranger's salutation and its reply) is checked against the
   * signet of the endpoint that the payload carries, which must be the source's. Null when the source
   * is unknown and carries no such signet, the signature is wrong or the payload cannot be decrypted.
   */
  public Envelope decrypt() {
    if (envelope != null) {
      return envelope;
    }
    final SecurityManager security = SecurityManager.getInstance();
    final Signet sender = security.findSender(this);
    if (signature != null && sender != null && !security.verifySignature(sender, this)) {
      return null;
    }
    final String json = security.decryptPayload(this);
    if (json == null) {
      return null;
    }
    final Envelope opened = new Envelope(Message.fromJson(new JsonObject(json)), json);
    if (signature != null && sender == null) {
      final app.endpoint.NodeSettings carried = opened.command.endpoint;
      if (carried == null || !carried.identity.endpointId.equals(source)
          || !security.verifySignature(carried.identity, this)) {
        return null;
      }
    }
    envelope = opened;
    return envelope;
  }

  public JsonObject toJson() {
    final JsonObject json = new JsonObject();
    if (source != null) json.put("a", source.toString());
    if (destination != null) json.put("b", destination.toString());
    if (flowKey != null) json.put("c", flowKey.toString());
    json.put("d", timestamp);
    if (encryptedKey != null) json.put("e", encryptedKey);
    if (encryptedPayload != null) json.put("f", encryptedPayload);
    if (chunked) json.put("g", true);
    json.put("h", payloadLength);
    if (signature != null) json.put("i", signature);
    if (intermediateSignature != null) json.put("j", intermediateSignature);
    if (hopCount != 0) json.put("k", hopCount);
    return json;
  }

  public static RelayPacket fromJson(JsonObject json) {
    final RelayPacket p = new RelayPacket();
    if (json.has("a")) p.source = EndpointID.parse(json.getString("a"));
    if (json.has("b")) p.destination = EndpointID.parse(json.getString("b"));
    if (json.has("c")) p.flowKey = FlowId.parse(json.getString("c"));
    if (json.has("d")) p.timestamp = json.getLong("d");
    if (json.has("e")) p.encryptedKey = json.getBytes("e");
    if (json.has("f")) p.encryptedPayload = json.getBytes("f");
    p.chunked = json.has("g") && json.getBoolean("g");
    if (json.has("h")) p.payloadLength = json.getInt("h");
    if (json.has("i")) p.signature = json.getBytes("i");
    if (json.has("j")) p.intermediateSignature = json.getBytes("j");
    if (json.has("k")) p.hopCount = json.getInt("k");
    return p;
  }

  /**
   * One JSON line, as the sessions write it.
   */
  @Override
  public String toString() {
    return toJson().toString() + "\n";
  }
}
