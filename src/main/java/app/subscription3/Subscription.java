/*
 * Models one store purchase: lifecycle state, store identifiers, expiry time, auto-renew flag and
 * a Batch of extra data. transitionTo is the guarded way to change state and stamps expiresAt with
 * the current time on success. The constructors, and setProduct when the product changes, stamp it
 * the same way. toJsonObject and fromJsonObject convert to and from compact JSON, and equals and
 * hashCode use the same nine fields.
 */
package app.subscription3;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.text.JsonObject;
import app.wire.OSAdapter;

/**
 * isActive and transitionTo switch on RecordSet ordinals, so reordering or
 * inserting constants in that enum changes which states count as active and which changes are
 * allowed.
 */
public final class Subscription {

    public static final Logger logger = Logger.getLogger(Subscription.class.getSimpleName());

    /**
     * Stays RecordSet.unknown when the no-argument constructor is used.
     */
    public RecordSet state = RecordSet.unknown;
    public String orderRef;
    public String receipt;
    public String product;
    public String transactionId;
    /**
     * Boxed so fromJsonObject can leave it null when "e" is missing; each constructor sets it to
     * the current time.
     */
    public Long expiresAt;
    /**
     * Null unless a constructor that takes an id, or fromJsonObject, sets it.
     */
    public Store store;
    public boolean autoRenew;
    public String productId;
    public String offerId;
    public Batch info = new Batch();
    /** The purchase waits to be validated: the core couldn't be reached when it was made. */
    public boolean deferred;

    public Subscription() {
        expiresAt = OSAdapter.getTimestamp();
    }

    public Subscription(final RecordSet state) {
        this.state = state;
        expiresAt = OSAdapter.getTimestamp();
    }

    public Subscription(final String orderId, final RecordSet state) {
        this.product = orderId;
        // Stores the first argument as product and marks the store appleStore, leaving orderRef
        // and the other ids null.
        store = Store.appleStore;
        this.state = state;
        expiresAt = OSAdapter.getTimestamp();
    }

    public Subscription(final String productId, final String offerId, final String orderRef, final String product, final RecordSet state) {
        this.productId = productId;
        this.offerId = offerId;
        this.orderRef = orderRef;
        // keep only the part before the first ".."
        int index = product.indexOf("..");
        // Because index must be above 0, a product starting with ".." stays whole: "abc..x"
        // becomes "abc" while "..x" stays "..x". A null product throws NullPointerException.
        this.product = index > 0 ? product.substring(0, index) : product;
        this.state = state;
        store = Store.googlePlay;
        expiresAt = OSAdapter.getTimestamp();
    }

    public void setDeferred(final boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isActive() {
        // Only the states with ordinals 3 and 4 count as active.
        switch (state.ordinal()) {
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    public boolean setProduct(final String product) {
        // Returns true only when the product changes, and then restarts expiresAt at the current
        // time. Setting an equal value, null over null included, returns false and keeps
        // expiresAt.
        if (!Objects.equals(this.product, product)) {
            this.product = product;
            expiresAt = OSAdapter.getTimestamp();
            return true;
        }
        return false;
    }

    public boolean setAutoRenew(final boolean autoRenew) {
        // Returns whether the flag changed; unlike setProduct, it leaves expiresAt alone.
        if (this.autoRenew != autoRenew) {
            this.autoRenew = autoRenew;
            return true;
        } else {
            return false;
        }
    }

    public boolean transitionTo(final RecordSet other) {
        // A move to the same state is rejected from every state except ordinal 9, which accepts
        // any target including itself. A current ordinal above 9 matches no case, so every change
        // from it is rejected.
        boolean allowed = false;
        // allowed transitions, keyed by the ordinals of the current and the requested state
        switch (state.ordinal()) {
            // From ordinal 0, any state other than the current one is allowed.
            case 0:
                if (!Objects.equals(state, other)) {
                    allowed = true;
                }
                break;
            case 1:
                switch (other.ordinal()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        allowed = true;
                        break;
                }
                break;
            case 2:
                switch (other.ordinal()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        allowed = true;
                        break;
                }
                break;
            case 3:
                switch (other.ordinal()) {
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        allowed = true;
                        break;
                }
                break;
            case 4:
                switch (other.ordinal()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        allowed = true;
                        break;
                }
                break;
            case 5:
                switch (other.ordinal()) {
                    case 1:
                    case 4:
                    case 6:
                        allowed = true;
                        break;
                }
                break;
            case 6:
                // Ordinal 6 may move only to 7, and 7 only to 6 or 8, so getting from 6 to 1 takes
                // 6 to 7, 7 to 8, then 8 to 1.
                switch (other.ordinal()) {
                    case 7:
                        allowed = true;
                        break;
                }
                break;
            case 7:
                switch (other.ordinal()) {
                    case 6:
                    case 8:
                        allowed = true;
                        break;
                }
                break;
            case 8:
                switch (other.ordinal()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        allowed = true;
                        break;
                }
                break;
            case 9:
                allowed = true;
                break;
        }
        // On success expiresAt restarts at the current time. On rejection the state and expiresAt
        // stay as they were and a warning is logged.
        if (allowed) {
            state = other;
            expiresAt = OSAdapter.getTimestamp();
            return true;
        }
        logger.log(Level.WARNING, "Rejected subscription state change {0} -> {1}", new Object[]{state, other});
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (Subscription.class != obj.getClass()) return false;
        Subscription other = (Subscription) obj;
        // Compares state, store, expiresAt and six string ids and ignores autoRenew, deferred and
        // info. Because expiresAt is stamped at construction, two otherwise equal objects made at
        // different timestamps are unequal.
        if (!Objects.equals(this.orderRef, other.orderRef)) {
            return false;
        }
        if (!Objects.equals(this.receipt, other.receipt)) {
            return false;
        }
        if (!Objects.equals(this.product, other.product)) {
            return false;
        }
        if (!Objects.equals(this.transactionId, other.transactionId)) {
            return false;
        }
        if (!Objects.equals(this.productId, other.productId)) {
            return false;
        }
        if (!Objects.equals(this.offerId, other.offerId)) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        if (!Objects.equals(this.expiresAt, other.expiresAt)) {
            return false;
        }
        return this.store == other.store;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Hashes the same nine fields that equals compares, so equal objects get equal hashes.
        hash = 31 * hash + Objects.hashCode(this.state);
        hash = 31 * hash + Objects.hashCode(this.orderRef);
        hash = 31 * hash + Objects.hashCode(this.receipt);
        hash = 31 * hash + Objects.hashCode(this.product);
        hash = 31 * hash + Objects.hashCode(this.transactionId);
        hash = 31 * hash + Objects.hashCode(this.expiresAt);
        hash = 31 * hash + Objects.hashCode(this.store);
        hash = 31 * hash + Objects.hashCode(this.productId);
        hash = 31 * hash + Objects.hashCode(this.offerId);
        return hash;
    }

    @Override
    public String toString() {
        return toJsonObject().toString(0);
    }

    public JsonObject toJsonObject() {
        JsonObject node = new JsonObject();
        node.put("f", orderRef);
        node.put("g", receipt);
        // State is written by name, and the ids are passed to put even when null, while "j"
        // appears only for true and "k" only when info has data.
        node.put("a", state.name());
        node.put("b", product);
        node.put("c", transactionId);
        node.put("d", store);
        node.put("e", expiresAt);
        node.put("h", productId);
        node.put("i", offerId);
        if (autoRenew) {
            node.put("j", Boolean.valueOf(autoRenew));
        }
        if (info.hasData()) {
            node.put("k", info.toJsonObject());
        }
        return node;
    }

    /** Reads what toJsonObject writes (a purchase sent to the core, a state it answers), info aside. */
    public static Subscription fromJsonObject(JsonObject node) {
        // "a" must name a RecordSet constant, as enum valueOf throws IllegalArgumentException
        // otherwise; the constructor's current-time expiresAt is later replaced by "e", or by null
        // without it.
        Subscription subscription = new Subscription(RecordSet.valueOf(node.getString("a")));
        subscription.orderRef = node.has("f") ? node.getString("f") : null;
        subscription.receipt = node.has("g") ? node.getString("g") : null;
        subscription.product = node.has("b") ? node.getString("b") : null;
        subscription.transactionId = node.has("c") ? node.getString("c") : null;
        // The store is read back by constant name through valueOf.
        subscription.store = node.has("d") ? Store.valueOf(node.getString("d")) : null;
        subscription.expiresAt = node.has("e") ? node.getLong("e") : null;
        subscription.productId = node.has("h") ? node.getString("h") : null;
        subscription.offerId = node.has("i") ? node.getString("i") : null;
        // A missing "j" reads as false, matching toJsonObject, which writes it only when true.
        subscription.autoRenew = node.has("j") && node.getBoolean("j");
        return subscription;
    }
}
