/*
 * Counts activities through the platform's lifecycle callbacks and turns those counts into
 * app-level events for a single Listener. Resume and pause move a visible count, report
 * onForeground or onBackground at once, and restart a one-shot timer that later fires onVisible or
 * onHidden. Create and destroy move a separate activity count and arm or cancel a ShutdownTask,
 * which resets the visible count and fires onIdle. Start and stop of a ChatActivity store and then
 * remove the on-screen conversation id in shared preferences. The counts only reflect activities
 * whose callbacks reached this instance.
 */
package app.content;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.society.R;
import io.society.ui.conversation.ChatActivity;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.format.FormatUtils;
import app.intent.SharedPrefs;
import logging.Logger2;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.util.Strings;

/**
 * This component is responsible for monitoring activities lifecycle
 *
 * Following events are reported by this component:
 * [onForeground] - triggered every time there are some visible activities in the app
 * [onBackground] - triggered every time there are no more visible activities
 *
 * [onVisible] - triggered after the app goes to the foreground and visibleDelay has passed
 * [onHidden] - triggered after the app goes to the background and hiddenDelay has passed
 * [onIdle] - triggered after the last activity is destroyed and shutdownDelay has passed
 *
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Supplies the delays used when scheduling the hidden, visible and shutdown timers, and the
     * preferences store.
     */
    public final WatcherConfig config;

    /**
     * Same object as config.prefUtils; holds the visible conversation id between a ChatActivity's
     * start and the stop that removes it.
     */
    public final SharedPrefs prefs;
    /**
     * Guards activityCount and shutdownTimer; in this class it is always taken inside
     * synchronized(this), so create/destroy and pause/resume never interleave.
     */
    public final Object activityLock;
    /**
     * Guards visibleCount and visibilityTimer during pause and resume.
     */
    public final Object visibilityLock;
    /**
     * Replaced with a fresh Timer rather than rescheduled, because a cancelled java.util.Timer
     * rejects new tasks; null between a cancel and the next schedule.
     */
    public Timer shutdownTimer;
    public Timer visibilityTimer;
    /**
     * Created minus destroyed activities, floored at 0 so an unmatched destroy cannot make it
     * negative.
     */
    public volatile int activityCount;
    /**
     * Starts at -1, meaning no activity has resumed yet, and ShutdownTask puts it back to -1 after
     * the idle delay; otherwise the number of resumed activities not yet paused.
     */
    public volatile int visibleCount;
    public final Listener listener;
    /**
     * Set when a ChatActivity starts. The next onActivityStopped of another activity only clears it
     * and keeps the stored conversation id.
     */
    public boolean chatActivityOpen;
    /**
     * The ChatActivity instance last started; compared by identity in onActivityStopped so only
     * that instance's stop clears the flag.
     */
    private Activity openChat;

    /**
     * onForeground and onBackground run inside the lifecycle callback while both locks are held;
     * onVisible, onHidden and onIdle run later on the Timer threads, not on the caller's thread.
     */
    public interface Listener {
        void onVisible();
        void onHidden();

        void onForeground();
        void onBackground();

        void onIdle();
    }
    /**
     * Both timers exist from the start with nothing scheduled, so the first cancel has an object
     * to stop.
     */
    public ActivityWatcher(WatcherConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
        this.prefs = config.prefUtils;
        this.visibleCount = -1;
        this.activityLock = new Object();
        this.visibilityLock = new Object();
        this.shutdownTimer = new Timer("ActivityWatcher_Timer");
        this.visibilityTimer = new Timer("ActivityWatcher_Visibility_Timer");
    }
    /**
     * Chooses by visibleCount: 0 cancels any pending task and arms onHidden after hiddenDelay,
     * above 0 cancels and arms onVisible after visibleDelay, and -1 only logs, leaving any earlier
     * task pending. Each call restarts the delay, so with visibleDelay 5000 ms, resumes at 0 s and
     * 3 s fire onVisible once, at 8 s.
     */
    public final void updateVisibilityTimer() {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, Strings.concat("visibilityTimers: Visible Count = ", visibleCount));
        }
        if (visibleCount == 0) {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "visibilityTimers: CANCEL TIMER ZERO CALLED");
            }
            Timer timer = visibilityTimer;
            if (timer != null) {
                timer.cancel();
            }
            visibilityTimer = null;
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "visibilityTimers: STARTING TIMER ZERO CALLED");
            }
            // A new Timer is required since the cancelled one cannot schedule again.
            Timer timer2 = new Timer("ActivityWatcher_Visibility_Timer");
            visibilityTimer = timer2;
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "visibilityTimers: ZERO CALLED");
                    }
                    // Runs on the timer's own thread, outside visibilityLock.
                    listener.onHidden();
                }
            }, config.hiddenDelay);
            return;
        }
        if (visibleCount > 0) {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "visibilityTimers: CANCEL TIMER ABOVE ZERO CALLED");
            }
            Timer timer3 = visibilityTimer;
            if (timer3 != null) {
                timer3.cancel();
            }
            visibilityTimer = null;
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "visibilityTimers: STARTING TIMER ABOVE ZERO CALLED");
            }
            Timer timer4 = new Timer("ActivityWatcher_Visibility_Timer");
            visibilityTimer = timer4;
            timer4.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "visibilityTimers: ABOVE ZERO CALLED");
                    }
                    listener.onVisible();
                }
            }, config.visibleDelay);
            return;
        }
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "visibilityTimers: BELOW THE ZERO");
        }
    }

    /**
     * Cancels a pending shutdown before counting the new activity, so an activity destroyed at
     * count 1 and created again 500 ms later, with a 1000 ms shutdownDelay, never triggers onIdle.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityCreated : Called for ", activity.getLocalClassName()));
        }
        synchronized (this) {
            synchronized (activityLock) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "incrementActivityCount: Cancelling shutdown");
                }
                Timer timer = shutdownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                shutdownTimer = null;
                activityCount++;
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "incrementActivityCount: Activity Count = " + activityCount);
                }
            }
        }
    }

    /**
     * Arms the ShutdownTask whenever the count ends at 0, including a destroy that arrives when it
     * is already 0, which restarts the delay.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityDestroyed : Called for ", activity.getLocalClassName()));
        }
        synchronized (this) {
            synchronized (activityLock) {
                if (activityCount > 0) {
                    activityCount--;
                }
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "decrementActivityCount: Activity Count = " + activityCount);
                }
                if (activityCount == 0) {
                    Timer timer = shutdownTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    shutdownTimer = null;
                    Timer timer2 = new Timer("ActivityWatcher_Timer");
                    shutdownTimer = timer2;
                    // ShutdownTask holds this watcher so it can reset visibleCount and reach the
                    // listener.
                    timer2.schedule(new ShutdownTask(this), config.shutdownDelay);
                }
            }
        }
    }

    /**
     * Lowers the visible count, restarts the visibility timer, then reports onBackground when the
     * count is 0 or -1; a pause at -1 leaves the count at -1 and schedules nothing but still
     * reports onBackground.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityPaused : Called for ", activity.getLocalClassName()));
        }
        synchronized (this) {
            synchronized (visibilityLock) {
                if (visibleCount > 0) {
                    visibleCount--;
                }
                updateVisibilityTimer();
                if (visibleCount <= 0) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityResumed : Called for ", activity.getLocalClassName()));
        }
        synchronized (this) {
            synchronized (visibilityLock) {
                // Without this case the first resume would turn -1 into 0 and arm onHidden instead
                // of onVisible; here -1 goes straight to 1.
                if (visibleCount == -1) {
                    visibleCount = 1;
                } else {
                    visibleCount++;
                }
                updateVisibilityTimer();
                // Holds after a normal increment, so repeated resumes keep reporting onForeground,
                // not only the first.
                if (visibleCount > 0) {
                    listener.onForeground();
                }
            }
        }
    }

    /**
     * Only a ChatActivity is handled; other activities' starts are just logged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityStarted : Called for ", activity.getLocalClassName()));
        }
        if (activity instanceof ChatActivity) {
            chatActivityOpen = true;
            openChat = activity;
            ConversationId conversationId = ((ChatActivity) activity).getConversationId();
            if (Logger2.getLevel() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("setConversationId : ");
                sb.append(conversationId);
                Logger2.log(null, sb.toString());
            }
            SharedPrefs sharedPrefs = prefs;
            // Stored as the string form of toData(), which the stop path reads back with
            // getString.
            String jSONObject = conversationId.toData().toString();
            String string = sharedPrefs.context.getString(R.string.visible_conversation_key);
            Intrinsics.checkNotNullExpressionValue(string, "`access$context`.getString(keyId)");
            sharedPrefs.putValue(string, jSONObject, false);
            // The engine takes it as on screen: its new messages raise no notification.
            ConversationManager.setViewing(conversationId, true);
        }
    }

    /**
     * Unmarks a stopping ChatActivity's conversation as viewed, then removes the stored
     * visible-conversation id unless the one-time skip applies.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivityStopped : Called for ", activity.getLocalClassName()));
        }
        if (activity instanceof ChatActivity) {
            // Runs before the skip check, so the viewing mark is cleared even when the stored id
            // is kept.
            ConversationManager.setViewing(((ChatActivity) activity).getConversationId(), false);
        }
        // When a ChatActivity opens over another activity, the platform delivers the other
        // activity's onStop after the chat's onStart. Skipping once keeps the id just written.
        // When the chat itself stops, the flag is cleared first, so the id is removed.
        if (activity == openChat) {
            openChat = null;
            chatActivityOpen = false;
        }
        if (chatActivityOpen) {
            chatActivityOpen = false;
            return;
        }
        try {
            // With no stored id there is nothing to remove; only a log line is written.
            if (prefs.containsKey(R.string.visible_conversation_key)) {
                SharedPrefs sharedPrefs = prefs;
                // Default value for the stored type
                KClass type = Reflection.getOrCreateKotlinClass(String.class);
                Class<Boolean> booleanType = boolean.class;
                Object defaultValue;
                if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(booleanType))) {
                    defaultValue = Boolean.FALSE;
                } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
                    defaultValue = "";
                } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
                    defaultValue = -1;
                } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
                    defaultValue = -1.0F;
                } else {
                    if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
                        throw new ClassCastException();
                    }
                    defaultValue = -1L;
                }
                String conversationId = (String) defaultValue;
                String string = sharedPrefs.context.getString(R.string.visible_conversation_key);
                Intrinsics.checkNotNullExpressionValue(string, "`access$context`.getString(keyId)");
                // Pick the getter matching the stored type
                KClass type2 = Reflection.getOrCreateKotlinClass(String.class);
                Class valueType;
                if (Intrinsics.areEqual(type2, Reflection.getOrCreateKotlinClass(booleanType))) {
                    valueType = booleanType;
                } else if (Intrinsics.areEqual(type2, Reflection.getOrCreateKotlinClass(String.class))) {
                    valueType = String.class;
                } else {
                    valueType = int.class;
                    if (!Intrinsics.areEqual(type2, Reflection.getOrCreateKotlinClass(valueType))) {
                        valueType = float.class;
                        if (!Intrinsics.areEqual(type2, Reflection.getOrCreateKotlinClass(valueType))) {
                            valueType = long.class;
                            if (!Intrinsics.areEqual(type2, Reflection.getOrCreateKotlinClass(valueType))) {
                                throw new ClassCastException();
                            }
                        }
                    }
                }
                Object valueOf;
                if (Intrinsics.areEqual(valueType, booleanType)) {
                    valueOf = sharedPrefs.getBoolean(string, (Boolean) (Object) conversationId);
                } else if (Intrinsics.areEqual(valueType, String.class)) {
                    valueOf = sharedPrefs.getString(string, conversationId);
                } else if (Intrinsics.areEqual(valueType, int.class)) {
                    valueOf = sharedPrefs.getInt(string, (Integer) (Object) conversationId);
                } else if (Intrinsics.areEqual(valueType, long.class)) {
                    valueOf = sharedPrefs.getLong(string, (Long) (Object) conversationId);
                } else if (Intrinsics.areEqual(valueType, float.class)) {
                    valueOf = sharedPrefs.getFloat(string, (Float) (Object) conversationId);
                } else if (Intrinsics.areEqual(valueType, Set.class)) {
                    throw new Exception("Use getSetPref for Set<String>");
                } else {
                    throw new ClassCastException();
                }
                // The stored id is read only to be logged before the key is removed.
                String given = (String) valueOf;
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "removeConversationId: " + given);
                }
                prefs.removeKey(R.string.visible_conversation_key, false);
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "removeConversationId: Contains : " + prefs.containsKey(R.string.visible_conversation_key));
                }
            } else if (Logger2.getLevel() > 0) {
                Logger2.log(null, "removeConversationId: Not Removing any");
            }
        } catch (Exception e) {
            if (Logger2.getLevel() > 0) {
                Logger2.error(e, "removeConversationId");
            }
        }
    }

    /**
     * Only logs; the watcher puts nothing into the saved state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("onActivitySaveInstanceState : Called for ", activity.getLocalClassName()));
        }
    }
}
