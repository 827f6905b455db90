package app.endpoint;

import java.net.InetAddress;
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
