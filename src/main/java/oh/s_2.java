/*
 * Public long field f is read and written directly; toString prints its value.
 */
package oh;

import java.io.Serializable;

/**
 * Mutable long holder.
 */
public final class s_2 implements Serializable {

  public long f;

  @Override
  public String toString() {
    return String.valueOf(f);
  }
}
