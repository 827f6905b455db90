/*
 * Holds the stored state of one subscriber: receipt, order ids, token, locale, balances and timing
 * counters. toJsonObject writes all of it as compact JSON except the current endpoint and its
 * start mark, and FieldSetter reads it back key by key. setEndpoint and toJsonObject both add
 * elapsed time to activeMillis, counting from lastEndpointTime. So calling toJsonObject or
 * toString changes the object.
 */
package app.subscription3;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.endpoint.EndpointID;
import app.endpoint.Signet;
import app.messaging.MapUtils;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.OSAdapter;

public final class Endpoint implements Serializable {

    public Signet receipt;
    public CopyOnWriteArrayList<String> orderIds = new CopyOnWriteArrayList<>();
    public EndpointID endpoint;
    public String token;
    public Locale locale = Locale.US;
    public long lastUpdate = OSAdapter.getTimestamp();
    public boolean tokenSet;
    public ConcurrentMap<Currency, String> balances = new ConcurrentHashMap<>();
    /**
     * Start mark of the current connected period; 0 means no period is open.
     */
    public long lastEndpointTime;
    public long switchCount;
    public long activeMillis;

    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        if (endpoint != null) {
            long now = OSAdapter.getTimestamp();
            // Serializing while connected closes the running period: with lastEndpointTime 1000
            // and now 1600, 600 is added and the mark moves to 1600.
            activeMillis += (now - lastEndpointTime);
            lastEndpointTime = now;
        }
        if (!orderIds.isEmpty()) {
            JsonArray o = new JsonArray();
            orderIds.forEach(o::add);
            json.put("k", o);
        }
        if (receipt != null) {
            json.put("a", receipt.toJson());
        }
        if (token != null) {
            json.put("c", token);
        }
        json.put("d", lastUpdate);
        if (tokenSet) {
            json.put("e", true);
        }
        // Compared by reference, so the locale is written only when the field does not hold the
        // Locale.US instance itself.
        if (locale != Locale.US) {
            json.put("g", locale.toString());
        }
        if (switchCount > 0) {
            json.put("h", switchCount);
        }
        if (activeMillis > 0) {
            json.put("i", activeMillis);
        }
        if (!balances.isEmpty()) {
            JsonObject balancesJson = new JsonObject();
            MapUtils.applyToMap(balancesJson, 20, balances);
            json.put("j", balancesJson);
        }
        return json;
    }

    public boolean hasEndpoint() {
        return endpoint != null;
    }

    public Endpoint setEndpoint(EndpointID endpoint) {
        long now = OSAdapter.getTimestamp();
        if (endpoint != null) {
            // Setting the same endpoint again changes nothing. A different one counts a switch,
            // adds the open period's time if any, and restarts the mark.
            if (!Objects.equals(this.endpoint, endpoint)) {
                switchCount++;
                if (lastEndpointTime > 0) {
                    activeMillis += (now - lastEndpointTime);
                }
                lastEndpointTime = now;
            }
        } else {
            // Clearing the endpoint closes an open period and resets the mark to 0.
            if (lastEndpointTime > 0) {
                activeMillis += (now - lastEndpointTime);
                lastEndpointTime = 0;
            }
        }
        this.endpoint = endpoint;
        return this;
    }

    public Endpoint setToken(final String token) {
        this.token = token;
        this.tokenSet = true;
        return this;
    }

    public Endpoint touch() {
        lastUpdate = OSAdapter.getTimestamp();
        return this;
    }

    @Override
    public String toString() {
        return (endpoint != null) ? toJsonObject().toString(0) + " VIA " + endpoint : toJsonObject().toString(0);
    }
}
