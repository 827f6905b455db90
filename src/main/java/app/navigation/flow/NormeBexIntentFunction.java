/*
 * Lambda that captures an Intent and, when called with a Boolean, either starts the star drop flow
 * or falls back to the main graph. On true it builds a NormeBexCallbackFunction over the shared
 * MainNavigationRoot and stores it in the static NormeBexNavigation.normeBexFinishedCallback. It
 * then returns what NormeBexNavigation.INSTANCE.navigate gives for a NormeBexNavigationFunction
 * wrapping the intent. On false it returns mainNavInstructions(), the pop of main_nav_graph.
 */
package app.navigation.flow;

import android.content.Intent;

import java.util.Objects;

import app.checks.NullChecks;
import app.navigation.NavigationRoot;
import app.navigation3.NormeBexNavigation;
import app.navigation3.NormeBexNavigationFunction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NormeBexIntentFunction extends Lambda<Object> implements Function1<Boolean, Object> {
   public final Intent intent;

   public NormeBexIntentFunction(Intent intent) {
      super(1);
      this.intent = intent;
   }

   @Override
   public final Object invoke(Boolean b) {
      if(b) {
         MainNavigationRoot mainNavigationRoot = MainNavigationRoot.instance;
         Intent intent = this.intent;

         Objects.requireNonNull(mainNavigationRoot);
         NormeBexNavigation normeBexNavigation = NormeBexNavigation.INSTANCE;
         NormeBexCallbackFunction callback = new NormeBexCallbackFunction(mainNavigationRoot);
         Objects.requireNonNull(normeBexNavigation);
         NullChecks.checkParameterNotNull(callback, "normeBexFinishedCallback");
         NullChecks.checkParameterNotNull(intent, "intent");
         NullChecks.checkParameterNotNull(callback, "<set-?>");
         // The star drop flow reports back to the main navigation when it finishes.
         NormeBexNavigation.normeBexFinishedCallback = callback;

         // The callback is assigned before navigate runs. Each later call with true overwrites the
         // stored callback with a fresh one.
         return normeBexNavigation.navigate(new NormeBexNavigationFunction(intent));
      }

      return MainNavigationRoot.instance.mainNavInstructions();
   }
}
