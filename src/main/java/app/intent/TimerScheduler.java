/*
 * Keyed one-shot timers: each id gets its own java.util.Timer, kept in timerMap under lock.
 * Scheduling an id first cancels any pending timer for it, so the newest call wins. When a timer
 * fires, its task removes the id from the map, cancels its Timer and then runs the action on that
 * Timer's thread.
 */
package app.intent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger2;

public final class TimerScheduler {
   public HashMap<String, Timer> timerMap = new HashMap<>();
   /** The same map, under the name the affiliate screen reads. */
   public final HashMap<String, Timer> dedoopMap = timerMap;
   public Object lock = new Object();

   public final void scheduleTimer(final long delay, final String timerId, final Function0<Unit> action) {
      // After this cancel the map has no entry for timerId unless another thread added one in
      // between.
      this.cancelTimer(timerId);
      Timer timer;
      synchronized(lock) {
         if ((this.timerMap).get(timerId) == null) {
            (this.timerMap).put(timerId, new Timer(timerId));
         }
         if (Logger2.level() > 0) {
            Logger2.debug(null, timerId + " was added to map.");
         }

         if (Logger2.level() > 0) {
            Logger2.debug(null, "putTimer map " + this.timerMap.size());
         }
         // Read under the lock, but the task is scheduled after the lock is released.
         timer = (this.timerMap).get(timerId);
      }

      if (Logger2.level() > 0) {
         Logger2.debug(null, timerId + " was Scheduled.");
      }

      if (timer != null) {
         timer.schedule(new TimerTask() {
            @Override
            public void run() {
               if (Logger2.level() > 0) {
                  Logger2.debug(null, timerId + " was run.");
               }

               removeTimer(timerId);
               // Ends this Timer's thread once the current task returns.
               timer.cancel();
               // The action runs on the timer thread, not the main looper.
               action.invoke();
            }
         }, delay);
      }

   }

   public TimerScheduler() {
      new HashSet<>();
      new Handler(Looper.getMainLooper());
   }

   /**
    * An unknown id does nothing.
    */
   public final void cancelTimer(String id) {
      Timer result = this.removeTimer(id);
      if (result != null) {
         result.cancel();
         if (Logger2.level() > 0) {
            Logger2.debug(null, id + " was cancelled");
         }
      }

   }

   public final Timer removeTimer(String id) {
      Timer timer;
      synchronized(this.lock) {
         // Returns null when no timer was stored; the log line is written either way.
         timer = (this.timerMap).remove(id);
         if (Logger2.level() > 0) {
            Logger2.debug(null, id + " was removed from map.");
         }

         if (Logger2.level() > 0) {
            Logger2.debug(null, "removeTimer map " + this.timerMap.size());
         }
      }
      return timer;
   }
}
