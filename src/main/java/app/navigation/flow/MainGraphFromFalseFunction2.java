/*
 * Stateless singleton lambda that ForceMigrationCallbackFunction passes to navigate on true. Given
 * true it returns NavActionInstruction(1); given false it returns the pop of main_nav_graph from
 * MainNavigationRoot.instance.mainNavInstructions(). Both results match those of
 * MainGraphFromFalseFunction.
 */
package app.navigation.flow;

import java.util.Objects;

import app.navigation2.NavActionInstruction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainGraphFromFalseFunction2 extends Lambda<Object> implements Function1<Boolean, Object> {
   public static final MainGraphFromFalseFunction2 instance = new MainGraphFromFalseFunction2();

   public MainGraphFromFalseFunction2() {
      super(1);
   }

   @Override
   public final Object invoke(Boolean b) {
      if(b) {
         MainNavigationRoot mainNavigationRoot = MainNavigationRoot.instance;
         Objects.requireNonNull(mainNavigationRoot);
         // This is the same action number, 1, that MainGraphFromFalseFunction builds on true.
         NavActionInstruction instructions = new NavActionInstruction(1);
         return instructions;
      }
      return MainNavigationRoot.instance.mainNavInstructions();
   }
}
