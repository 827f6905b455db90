/*
 * Public field f is read and written directly; toString prints its value.
 */
package oh;

import java.io.Serializable;

/**
 * Mutable boolean holder.
 */
public final class q_2 implements Serializable {

  public boolean f;

  @Override
  public String toString() {
    return String.valueOf(f);
  }
}
