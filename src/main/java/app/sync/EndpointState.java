/*
 * Records one endpoint's time window, as a since and an until time, and serializes it as a JSON
 * object with keys "a", "b" and "c". Equality and hashing use only the endpoint. Two states for
 * the same endpoint with different times are therefore equal and hash alike.
 */
package app.sync;

import java.util.Objects;

import app.endpoint.EndpointID;
import app.text.JsonObject;
import app.wire.ValidationException;

public class EndpointState {

    public final EndpointID endpoint;
    public final long sinceTime;
    public final long untilTime;

    public JsonObject toJsonObject() {
        var returnThis = new JsonObject();
        returnThis.put("a", endpoint.toString());
        returnThis.put("b", sinceTime);
        returnThis.put("c", untilTime);
        return returnThis;
    }

    public EndpointState(EndpointID id, long since, long until) {
        super();
        // Rejecting null here lets toJsonObject call endpoint.toString() without a check.
        if (id == null) {
            throw new ValidationException("Illegal parameter, endpointID can not be null");
        }
        endpoint = id;
        sinceTime = since;
        untilTime = until;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (null != other &&
                EndpointState.class == other.getClass()) {
            return Objects.equals(endpoint, ((EndpointState) other).endpoint);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (endpoint != null ? endpoint.hashCode() : 0);
    }

    @Override
    public String toString() {
        return toJsonObject().toString(0);
    }
}
