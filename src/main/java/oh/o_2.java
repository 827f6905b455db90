/*
 * Reference whose d returns itself. invoke reads z from this object cast to k_2$e and passes it to
 * g0_2.b.
 */
package oh;

import ci.k_2$e;

import java.util.Objects;

import coroutines.g0_2;

public class o_2 extends p_2 implements nh.a_2 {
  public o_2(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public uh.a_2 d() {
    Objects.requireNonNull(u_2.a);
    return this;
  }

  @Override
  public Object invoke() {
    return g0_2.b(((k_2$e) this).z);
  }
}
