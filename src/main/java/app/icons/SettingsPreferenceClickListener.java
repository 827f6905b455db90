/*
 * Preference click handler whose action is chosen by the kind given at construction. Kind 1 opens
 * the store page, kind 0 starts the affiliate screen, kind 2 runs the mandatory update check in a
 * coroutine, and kind 3 or any other value opens the tutorials link. Each branch works from the
 * captured preference rather than the clicked one and returns true to mark the click handled.
 */
package app.icons;

import kotlin.coroutines.Continuation;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import io.society.R;
import io.society.ui.affiliate.AffiliateActivity;
import io.society.ui.settings.AccountSettingsFragment;
import io.society.ui.settings.RootSettingsFragment;

import app.intent.IntentLauncher;
import app.listener2.AppHelpersKt;
import kotlinx.coroutines.GlobalScope;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Selects the branch in onPreferenceClick; values other than 0 to 3 fall through to the same
     * link as 3.
     */
    public final int kind;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference it) {
        switch (kind) {
            case 1:
                Preference preference = this.preference;
                Intrinsics.checkNotNullParameter(preference, "$this_apply");
                IntentLauncher intentLauncher = IntentLauncher.INSTANCE;
                Context context = preference.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // Calls the default-argument form of goToPlayStore with only the context supplied,
                // so the null slot takes the function's default value.
                IntentLauncher.goToPlayStore$default(intentLauncher, context, null, 2);
                return true;
            case 0:
                Preference preference2 = this.preference;
                int i3 = (AccountSettingsFragment.initialValue);
                Intrinsics.checkNotNullParameter(preference2, "$this_apply");
                Context context2 = preference2.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "context");
                // Starts the affiliate screen with the same flag value and go-back extra key used
                // for the billing launch.
                Intent intent = new Intent(context2, AffiliateActivity.class);
                intent.setFlags(268435456);
                intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
                context2.startActivity(intent);
                return true;
            case 2:
                Preference preference3 = this.preference;
                int i4 = (RootSettingsFragment.DEFAULT_FLAGS);
                Intrinsics.checkNotNullParameter(preference3, "$this_apply");
                // Runs in GlobalScope, so the check is not tied to the settings screen's lifecycle
                // and keeps running if the screen closes; a new MandatoryUpdateChecker is made per
                // click.
                AppHelpersKt.asyncCoroutineWithDefaults(GlobalScope.INSTANCE, null, 0, (scope, continuation) -> new MandatoryUpdateChecker(preference3).check((Continuation) continuation), 3, null);
                return true;
            // Kind 3 and the default branch are identical: both open the tutorials link string
            // through IntentLauncher.openUrl.
            case 3:
                Preference preference5 = this.preference;
                Intrinsics.checkNotNullParameter(preference5, "$this_apply");
                Context context4 = preference5.getContext();
                Intrinsics.checkNotNullExpressionValue(context4, "context");
                IntentLauncher intentLauncher3 = IntentLauncher.INSTANCE;
                String string2 = context4.getString(R.string.mivivia_yt_tutorials_at_io);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…estar_yt_tutorials_at_io)");
                intentLauncher3.openUrl(context4, string2);
                return true;
            default:
                Preference preference4 = this.preference;
                Intrinsics.checkNotNullParameter(preference4, "$this_apply");
                Context context3 = preference4.getContext();
                Intrinsics.checkNotNullExpressionValue(context3, "context");
                IntentLauncher intentLauncher2 = IntentLauncher.INSTANCE;
                String string = context3.getString(R.string.mivivia_yt_tutorials_at_io);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…estar_yt_tutorials_at_io)");
                intentLauncher2.openUrl(context3, string);
                return true;
        }
    }

    public SettingsPreferenceClickListener(Preference preference, int i2) {
        this.kind = i2;
        this.preference = preference;
    }
}
