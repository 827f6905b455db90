package app.navigation.flow;

import io.society.R;

import app.navigation.NavigationRoot;
import app.navigation2.ContactFilterResult;
import app.navigation2.NavPopInstruction;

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
}
