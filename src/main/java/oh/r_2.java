/*
 * Public int field f is read and written directly; toString prints its value.
 */
package oh;

import java.io.Serializable;

/**
 * Mutable int holder.
 */
public final class r_2 implements Serializable {

  public int f;

  @Override
  public String toString() {
    return String.valueOf(f);
  }
}
