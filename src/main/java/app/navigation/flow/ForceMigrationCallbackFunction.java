/*
 * Function reference bound to a MainNavigationRoot receiver under the name
 * finishedForceMigrationCallback. invoke casts its argument to Boolean. On true it hands
 * MainGraphFromFalseFunction2.instance to the receiver's navigate; on false it returns
 * mainNavInstructions(), a pop of main_nav_graph.
 */
package app.navigation.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ForceMigrationCallbackFunction extends FunctionReferenceImpl implements Function1 {

   public ForceMigrationCallbackFunction(Object obj) {
      super(1, obj, MainNavigationRoot.class, "finishedForceMigrationCallback", "finishedForceMigrationCallback(Z)Lio/society/common/navigation/NavInstructions;", 0);
   }

   @Override
   public final Object invoke(Object p0) {
      // A null argument fails with NullPointerException on unboxing, before either branch runs.
      return (Boolean) p0 ? ((MainNavigationRoot) this.receiver).navigate(MainGraphFromFalseFunction2.instance) : ((MainNavigationRoot) this.receiver).mainNavInstructions();
   }
}
