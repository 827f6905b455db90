package io.society.miviVia.android.sdk.zeroization;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.intent.TaskRunnable;
import app.keystore.SecurityManager;
import app.ui.ContextUtils;
import app.ui.dialog2.ZeroizationMessage;

/**
 * Started by ZeroizationInteractor.startZeroization with the wipe password. A wrong password only
 * tells the user; the right one marks the wipe as running (SplashActivity then keeps showing
 * ZeroizationActivity), shows that screen and wipes this endpoint through SecurityManager. When the
 * wipe is done the running mark is cleared and the app is restarted (TaskRunnable).
 */
public final class ZeroizationIntentService extends IntentService {
    public static final String ACTION = "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_ACTION";
    public static final String PW_KEY = "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_PW_KEY";
    public static final String NAME_PREFS = "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_NAME_PREFS";
    public static final String IS_RUNNING = "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_IS_RUNNING";

    public SharedPreferences preferences;

    public ZeroizationIntentService() {
        super("ZeroizationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(NAME_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String password = intent.getStringExtra(PW_KEY);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        SecurityManager securityManager = SecurityManager.getInstance();
        if (password == null || !securityManager.verifyZeroizePassword(password)) {
            mainHandler.post(() -> ContextUtils.showError(this, new ZeroizationMessage(this)));
            return;
        }
        preferences.edit().putBoolean(IS_RUNNING, true).commit();
        Intent wipeScreen = new Intent(this, ZeroizationActivity.class);
        wipeScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(wipeScreen);
        securityManager.zeroize();
        mainHandler.post(new TaskRunnable(this));
    }
}
