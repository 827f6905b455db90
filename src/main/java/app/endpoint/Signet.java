package app.endpoint;

import app.text.JsonArray;
import app.text.JsonObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The identity card of an endpoint: its federation and endpoint ids, its current public key with
 * the key's timestamp, and the addresses it can be reached on.
 */
public final class Signet {
  public FederationID federationId;
  public EndpointID endpointId;
  public byte[] publicKey = new byte[0];
  public long keyTimestamp;
  public final LinkedList<InetAddress> addresses = new LinkedList<>();

  public Signet() {
  }

  public Signet(FederationID federationId, EndpointID endpointId) {
    this.federationId = federationId;
    this.endpointId = endpointId;
  }

  public FederationID getFederationId() {
    return federationId;
  }

  public EndpointID getEndpointId() {
    return endpointId;
  }

  public void setPublicKey(byte[] publicKey) {
    this.publicKey = publicKey;
  }

  public void setKeyTimestamp(long keyTimestamp) {
    this.keyTimestamp = keyTimestamp;
  }

  /**
   * A copy of the address list, so callers may change it freely.
   */
  public synchronized LinkedList<InetAddress> getAddresses() {
    return new LinkedList<>(addresses);
  }

  /**
   * The addresses this endpoint is reachable on, as the peers see them.
   */
  public List<InetAddress> peers() {
    return getAddresses();
  }

  /**
   * The addresses as text, for logs.
   */
  public synchronized List<String> describeAddresses() {
    List<String> r = new ArrayList<>();
    for (InetAddress address : addresses) {
      r.add(address.getHostAddress());
    }
    return r;
  }

  /**
   * Replaces the addresses and returns whether they changed.
   */
  public synchronized boolean updateAddresses(List<InetAddress> newAddresses) {
    if (addresses.equals(newAddresses)) {
      return false;
    }
    addresses.clear();
    addresses.addAll(newAddresses);
    return true;
  }

  public synchronized Signet copy() {
    Signet r = new Signet(federationId, endpointId);
    r.publicKey = publicKey;
    r.keyTimestamp = keyTimestamp;
    r.addresses.addAll(addresses);
    return r;
  }

  public Signet copySignet() {
    return copy();
  }

  /**
   * {"a": federation, "b": endpoint, "c": public key, "d": key timestamp, "e": [addresses]}
   */
  public synchronized JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.put("a", federationId.toString());
    json.put("b", endpointId.toString());
    json.put("c", publicKey);
    json.put("d", keyTimestamp);
    JsonArray list = new JsonArray();
    for (InetAddress address : addresses) {
      list.add(address.getHostAddress());
    }
    json.put("e", list);
    return json;
  }

  public byte[] toBytes() {
    return toJson().toString().getBytes(StandardCharsets.UTF_8);
  }

  public static Signet fromJson(JsonObject json) {
    Signet r = new Signet(FederationID.parse(json.getString("a")), EndpointID.parse(json.getString("b")));
    if (json.has("c")) {
      r.publicKey = json.getBytes("c");
    }
    if (json.has("d")) {
      r.keyTimestamp = json.getLong("d");
    }
    if (json.has("e")) {
      JsonArray list = json.getArray("e");
      for (int i = 0; i < list.size(); i++) {
        try {
          r.addresses.add(InetAddress.getByName(list.getString(i)));
        } catch (UnknownHostException ignored) {
          // only literal addresses are written, so none needs a lookup
        }
      }
    }
    return r;
  }

  public static Signet parse(JsonObject json) {
    return fromJson(json);
  }

  /**
   * A signet as toBytes wrote it (as a QR code or contact field carries it).
   */
  public static Signet fromBytes(byte[] bytes) {
    return fromJson(new JsonObject(new String(bytes, StandardCharsets.UTF_8)));
  }

  @Override
  public String toString() {
    return toJson().toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Signet)) {
      return false;
    }
    Signet other = (Signet) o;
    return keyTimestamp == other.keyTimestamp && Objects.equals(federationId, other.federationId)
        && Objects.equals(endpointId, other.endpointId) && Arrays.equals(publicKey, other.publicKey)
        && getAddresses().equals(other.getAddresses());
  }

  @Override
  public int hashCode() {
    return Objects.hash(federationId, endpointId, keyTimestamp) * 31 + Arrays.hashCode(publicKey);
  }
}
