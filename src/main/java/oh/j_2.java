/*
 * Keeps the arity fixed at construction; toString delegates to the factory u_2.a chosen in u_2's
 * static initializer.
 */
package oh;

import java.io.Serializable;

public abstract class j_2<R> implements g_2<R>, Serializable {

  private final int arity;

  public j_2(int arity) {
    this.arity = arity;
  }

  @Override
  public int getArity() {
    return arity;
  }

  @Override
  public String toString() {
    String result = u_2.a.a(this);
    return result;
  }
}
