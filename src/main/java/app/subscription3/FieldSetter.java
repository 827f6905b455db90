/*
 * Rebuilds an Endpoint from its JSON form. A FieldSetter is passed to forEach over the object's
 * keys, and each call copies one key's value into the matching Endpoint field, using the keys
 * Endpoint.toJsonObject writes. The balances object is handled by a nested instance that writes
 * into the same target.
 */
package app.subscription3;

import java.util.function.Consumer;

import app.endpoint.Signet;
import app.text.JsonArray;
import app.text.JsonObject;
import app.util2.AppUtils;

/**
 * Mode 0 reads one serialized field into the target endpoint, any other mode reads one balance entry.
 */
public final class FieldSetter implements Consumer<String> {

    public final int mode;
    public final Endpoint target;
    public final JsonObject json;

    public FieldSetter(Endpoint target, JsonObject json, int mode) {
        this.mode = mode;
        this.target = target;
        this.json = json;
    }

    @Override
    public void accept(String k) {
        Endpoint t = target;
        JsonObject json2 = json;
        switch (mode) {
            case 0:
                switch (k) {
                    case "a":
                        t.receipt = Signet.fromJson(json2.getJsonObject(k));
                        break;
                    case "b":
                        // Both "b" and "k" use addIfAbsent, so an id already present is not added
                        // again: with orderIds [x] and "k" holding [x, y], the list becomes [x,
                        // y].
                        t.orderIds.addIfAbsent(json2.getString(k));
                        break;
                    case "c":
                        t.token = json2.getString(k);
                        break;
                    case "d":
                        t.lastUpdate = json2.getLong(k);
                        break;
                    case "e":
                        // Keys absent from the JSON leave their field untouched. toJsonObject
                        // writes tokenSet, locale, switchCount and activeMillis only when they
                        // differ from their defaults, so reading into a fresh Endpoint keeps those
                        // defaults.
                        t.tokenSet = json2.getBoolean(k);
                        break;
                    case "g":
                        t.locale = AppUtils.parseLocale(json2.getString(k));
                        break;
                    case "h":
                        t.switchCount = json2.getLong(k);
                        break;
                    case "i":
                        t.activeMillis = json2.getLong(k);
                        break;
                    case "j": {
                        JsonObject balances = json2.getJsonObject(k);
                        // The nested instance runs in mode 1 over the balances object, so each of
                        // its keys is parsed as a currency name.
                        balances.keySet().forEach(new FieldSetter(t, balances, 1));
                        break;
                    }
                    case "k": {
                        JsonArray o = json2.getJsonArray(k);
                        for (int i = 0; i < o.length(); i++) {
                            t.orderIds.addIfAbsent(o.getString(i));
                        }
                        break;
                    }
                    // Other keys are ignored; the endpoint and its start mark are never written,
                    // so they keep their defaults.
                    default:
                        break;
                }
                break;
            default:
                try {
                    t.balances.put(Currency.valueOf(k), json2.getString(k));
                } catch (Exception e) {
                    // keys that name no known currency are skipped
                }
                break;
        }
    }

}
