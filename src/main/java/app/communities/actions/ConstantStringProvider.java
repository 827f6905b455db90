/*
 * No-argument function that returns the string it was built with on every call, so a fixed value
 * can be used wherever a Function0 supplier is expected.
 */
package app.communities.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConstantStringProvider extends Lambda implements Function0 {
   public final String value;

   public ConstantStringProvider(String value) {
      super(0);
      this.value = value;
   }

   @Override
   public Object invoke() {
      return this.value;
   }
}
