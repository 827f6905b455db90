/*
 * Wraps a Java class. Equality and hashing follow the wrapped class, and toString notes that
 * reflection is unavailable.
 */
package oh;

import kotlin.jvm.internal.Intrinsics;

public final class n_2 implements c_2 {
  public final Class<?> a;

  public n_2(Class<?> jClass, String moduleName) {
    // moduleName is accepted but not stored.
    this.a = jClass;
  }

  @Override
  public Class<?> a() {
    return a;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof n_2 && Intrinsics.areEqual(a, ((n_2) other).a);
  }

  @Override
  public int hashCode() {
    return a.hashCode();
  }

  @Override
  public String toString() {
    return Intrinsics.stringPlus(a.toString(), " (Kotlin reflection is not available)");
  }
}
