/*
 * Public field f is read and written directly; toString prints its value, or "null".
 */
package oh;

import java.io.Serializable;

/**
 * Mutable object reference holder.
 */
public final class t_2<T> implements Serializable {

  public T f;

  @Override
  public String toString() {
    return String.valueOf(f);
  }
}
