/*
 * Property reference base whose d returns this instance, so b caches the object itself.
 */
package oh;

import java.util.Objects;

public abstract class k_2 extends m_2 implements uh.e_2 {
    public k_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public uh.a_2 d() {
        Objects.requireNonNull(u_2.a);
        return this;
    }

    @Override
    public Object c(Object receiver) {
        // Casts this to l_2, so only l_2 instances can take this path.
        return ((l_2) this).p().a(receiver);
    }

    @Override
    public uh.f_2.a_2 p() {
        uh.a_2 reflected = b();
        // A cached object equal to this one has no other p to delegate to, so mh.a_2 is thrown
        // instead of recursing.
        if (reflected == this) {
            throw new mh.a_2();
        }
        return ((uh.e_2) reflected).p();
    }
}
