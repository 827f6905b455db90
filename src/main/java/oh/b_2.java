package oh;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of callable references: receiver, owner class, name, signature and a lazily computed reflection object.
 */
public abstract class b_2 implements uh.a_2, Serializable {
    /**
     * Receiver used when none is bound.
     */
    public static class a_2 implements Serializable {
        /**
         * Shared marker object stored as the receiver when none is bound.
         */
        public static final a_2 f = new a_2();
    }

    public final Object z;
    public final Class G1;
    public final String H1;
    public final String I1;
    public final boolean J1;

    /**
     * Unbound reference with no owner, name or signature.
     */
    public b_2() {
        this(a_2.f, null, null, null, false);
    }

    public b_2(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.z = receiver;
        this.G1 = owner;
        this.H1 = name;
        this.I1 = signature;
        this.J1 = topLevel;
    }

    /**
     * Null without an owner; top-level ones wrap the owner in n_2 with an empty module name.
     */
    public uh.c_2 g() {
        if (G1 == null) return null;
        if (J1) {
            Objects.requireNonNull(u_2.a);
            return new n_2(G1, "");
        }
        return u_2.a(G1);
    }

    @Override
    public String getName() {
        return H1;
    }


    /**
     * Not serialized; b() recomputes it after deserialization.
     */
    public transient uh.a_2 f;

    public abstract uh.a_2 d();

    /**
     * Returns the cached reflection object, computing it on first use.
     */
    public uh.a_2 b() {
        uh.a_2 reflected = this.f;
        if (reflected == null) {
            // Not synchronized: concurrent first calls may each run d(), and the last result is
            // kept.
            reflected = this.f = d();
        }
        return reflected;
    }
}
