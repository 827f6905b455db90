package app.navigation.flow;

import io.society.R;

import app.common.ResultHolder;
import app.navigation.NavigationRoot;
import app.navigation2.ContactFilterResult;
import app.navigation2.NavPopInstruction;
import app.navigation2.NavigateInstruction;
import app.navigation2.OpenOnboarding;
import app.wire.OSAdapter;

import kotlin.jvm.functions.Function1;

public final class MainNavigationRoot extends NavigationRoot {
   /**
    * The single root shared by the flow callbacks.
    */
   public static final MainNavigationRoot instance = new MainNavigationRoot();

   public MainNavigationRoot() {
      super(null, 1);
   }

   /**
    * Each call builds a new pop instruction targeting main_nav_graph with its flag set true.
    */
   public final ContactFilterResult mainNavInstructions() {
      ContactFilterResult result = new NavPopInstruction(R.id.main_nav_graph, true);
      return result;
   }

   /**
    * A flow started from outside (the start flow, a shared file) goes on at once for a logged-in
    * user; with no vault yet it opens the onboarding, as the splash does; otherwise it opens the
    * login screen, whose end runs the step (true: logged in, false: backed out).
    */
   @Override
   public ContactFilterResult instructionFor(Function1<? super Boolean, ?> step) {
      if (OSAdapter.getInstance().isLoggedIn()) {
         return navigate(step);
      }
      if (!OSAdapter.getInstance().hasVault()) {
         return OpenOnboarding.INSTANCE;
      }
      ResultHolder.callback = (Function1<? super Boolean, ? extends ContactFilterResult>) step;
      return new NavigateInstruction(R.id.globalLoginAction);
   }
}
