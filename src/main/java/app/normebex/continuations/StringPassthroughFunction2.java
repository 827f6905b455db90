package app.normebex.continuations;

import app.checks.NullChecks;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Returns its argument unchanged after passing it to checkValueNotNull under the name item.
 */
public final class StringPassthroughFunction2 extends Lambda<String> implements Function1<String, String> {
   public static final StringPassthroughFunction2 instance = new StringPassthroughFunction2();

   public StringPassthroughFunction2() {
      super(1);
   }

   @Override
   public final String invoke(String str) {
      NullChecks.checkValueNotNull(str, "item");
      return str;
   }
}
