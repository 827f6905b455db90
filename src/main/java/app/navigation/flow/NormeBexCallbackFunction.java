/*
 * Function reference bound to a MainNavigationRoot under the name finishedNormeBexCallback;
 * NormeBexIntentFunction stores one in NormeBexNavigation.normeBexFinishedCallback. invoke casts
 * its argument to Boolean. On true it returns NavActionInstruction(4); on false it returns the
 * main_nav_graph pop from the receiver's mainNavInstructions().
 */
package app.navigation.flow;

import java.util.Objects;

import app.navigation2.NavActionInstruction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class NormeBexCallbackFunction extends FunctionReferenceImpl implements Function1 {

   public NormeBexCallbackFunction(Object obj) {
      super(1, obj, MainNavigationRoot.class, "finishedNormeBexCallback", "finishedNormeBexCallback(Z)Lio/society/common/navigation/NavInstructions;", 0);
   }

   @Override
   public final Object invoke(Object p0) {
      MainNavigationRoot mainNavigationRoot = (MainNavigationRoot) this.receiver;
      // The receiver is read and null-checked before the branch, so a null receiver fails on both
      // outcomes.
      Objects.requireNonNull(mainNavigationRoot);

      return (Boolean) p0 ?
            new NavActionInstruction(4) :
            mainNavigationRoot.mainNavInstructions();
   }
}
