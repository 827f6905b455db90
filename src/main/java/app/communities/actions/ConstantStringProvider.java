package app.communities.actions;

import app.functions.NullaryFunction;
import kotlin.jvm.internal.LambdaBase;

/**
 * Returns the same string on every call, null included.
 */
public final class ConstantStringProvider extends LambdaBase implements NullaryFunction {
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
