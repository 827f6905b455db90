/*
 * Confirm action for the device-name dialog: it validates the typed text and either stores it as
 * this node's tag or shows an error. Text containing a line feed is rejected with the
 * illegal-characters message, and blank text with the cannot-be-empty message. Anything else is
 * saved through EndpointManager. Both error paths then vibrate with the long pattern, while the
 * save path returns before the vibration.
 */
package app.icons;

import android.content.Context;

import androidx.preference.Preference;

import io.society.R;
import io.society.ui.settings.AccountSettingsFragment;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import java.util.Locale;
import java.util.regex.Pattern;

import app.intent.VibrationHelper;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.ui.ContextUtils;
import app.wire.OSAdapter;

import kotlin.text.CharsKt;
import kotlin.jvm.functions.Function0;
import text.StringUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class AccountNameSaveAction extends Lambda<Unit> implements Function0<Unit> {
    public final MiviViaEditText text;
    public final AccountSettingsFragment fragment;
    public final Preference preference;

    public AccountNameSaveAction(MiviViaEditText miviViaEditText, AccountSettingsFragment accountSettingsFragment, Preference preference) {
        super(0);
        this.text = miviViaEditText;
        this.fragment = accountSettingsFragment;
        this.preference = preference;
    }

    @Override
    public final Unit invoke() {
        // The literal holds a backslash and n, which the regex reads as a line feed; find()
        // matches one anywhere, so a name typed across two lines is rejected.
        String regex = "\\n";
        String input = String.valueOf(this.text.getText());
        Intrinsics.checkNotNullParameter("\\n", "pattern");
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");
        Intrinsics.checkNotNullParameter(input, "input");
        if (pattern.matcher(input).find()) {
            AccountSettingsFragment accountSettingsFragment = this.fragment;
            String message = accountSettingsFragment.getString(R.string.name_contain_illegal_chars);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.name_contain_illegal_chars)");
            // Capitalizes the first character for display: a lowercase first letter is title-cased
            // in the default locale, so "name has bad characters" would become "Name has bad
            // characters"; an empty message is left as is.
            if (message.length() > 0) {
                StringBuilder sb = new StringBuilder();
                char first = message.charAt(0);
                String firstText = Character.isLowerCase(first) ? CharsKt.titlecase(first, Locale.getDefault()) : String.valueOf(first);
                String rest = message.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                message = sb.append(firstText).append(rest).toString();
            }
            ContextUtils.showMessage(accountSettingsFragment, new ConstantStringSupplier(message));
        } else if (!StringUtils.isBlank(input)) {
            MiviViaEditText miviViaEditText = this.text;
            OSAdapter osAdapter = OSAdapter.getInstance();
            String str = String.valueOf(miviViaEditText.getText());
            // The login check runs before the self node settings are read and changed.
            osAdapter.checkLoggedIn();
            NodeSettings self = EndpointManager.getSelf();
            // The endpoint is applied only when setTag returns true; either way this path returns
            // without vibrating.
            if (self.setTag(str)) {
                EndpointManager.applyEndpoint(self);
            }
            return Unit.INSTANCE;
        } else {
            AccountSettingsFragment accountSettingsFragment2 = this.fragment;
            // The empty-name message fills the cannot-be-empty template with the device-name label
            // and is then capitalized the same way as above.
            String message = accountSettingsFragment2.getString(R.string.cant_be_empty, accountSettingsFragment2.getString(R.string.device_name));
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.cant_…ng(R.string.device_name))");
            if (message.length() > 0) {
                StringBuilder sb2 = new StringBuilder();
                char first = message.charAt(0);
                String firstText = Character.isLowerCase(first) ? CharsKt.titlecase(first, Locale.getDefault()) : String.valueOf(first);
                String rest = message.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                message = sb2.append(firstText).append(rest).toString();
            }
            ContextUtils.showMessage(accountSettingsFragment2, new DeviceNameEmptyMessageSupplier(message));
        }
        // Reached only from the two error branches, giving tactile feedback alongside the message.
        VibrationHelper vibrationHelper = VibrationHelper.INSTANCE;
        Context context = this.preference.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        vibrationHelper.vibrate(context, VibrationHelper.longPattern);
        return Unit.INSTANCE;
    }
}
