/*
 * Base for property references. They are compared by owner container, name, signature and
 * receiver, and equality and printing fall back to the reflection object from b.
 */
package oh;

import kotlin.jvm.internal.Intrinsics;

public abstract class p_2 extends b_2 implements uh.g_2 {
    public p_2() {
        super();
    }

    public p_2(Object receiver, Class owner, String name, String signature, int flags) {
        // Bit 0 of flags becomes the top-level marker. For example, flags 3 gives 3 & 1 = 1, which
        // is true, so g wraps the owner in an n_2.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other instanceof p_2) {
            p_2 that = (p_2) other;
            return g().equals(that.g()) &&
                   H1.equals(that.H1) &&
                   I1.equals(that.I1) &&
                   Intrinsics.areEqual(z, that.z);
        }

        // An uh.g_2 that is not a p_2 is compared against this object's reflection object instead.
        if (other instanceof uh.g_2) {
            return other.equals(b());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The receiver is left out of the hash, but objects equal through the p_2 branch still
        // hash alike.
        return (g().hashCode() * 31 + H1.hashCode()) * 31 + I1.hashCode();
    }

    @Override
    public String toString() {
        uh.a_2 reflected = b();
        if (reflected != this) {
            return reflected.toString();
        } else {
            return "property " + H1 + " (Kotlin reflection is not available)";
        }
    }
}
