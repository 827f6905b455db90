/*
 * Adapter that lets a Kotlin no-argument function act as a Task, calling it on every run.
 */
package io.society.customviews;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.listener2.Task;

public final class UpClickListener implements Task {
   public final Function0<Unit> listener;

   @Override
   public void run() {
      this.listener.invoke();
   }

   public UpClickListener(Function0<Unit> listener) {
      super();
      this.listener = listener;
   }
}
