/*
 * Stateless singleton lambda over the shared MainNavigationRoot.instance. invoke(true) yields
 * NavActionInstruction(1), and invoke(false) yields mainNavInstructions(), a NavPopInstruction for
 * main_nav_graph. invoke(null) throws NullPointerException when the Boolean is unboxed.
 */
package app.navigation.flow;

import java.util.Objects;

import app.navigation2.NavActionInstruction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainGraphFromFalseFunction extends Lambda<Object> implements Function1<Boolean, Object> {
   public static final MainGraphFromFalseFunction instance = new MainGraphFromFalseFunction();

   public MainGraphFromFalseFunction() {
      super(1);
   }

   @Override
   public final Object invoke(Boolean b) {

      if(b) {
         Objects.requireNonNull(MainNavigationRoot.instance);
         return new NavActionInstruction(1);
      } else {
         return MainNavigationRoot.instance.mainNavInstructions();
      }
   }
}
