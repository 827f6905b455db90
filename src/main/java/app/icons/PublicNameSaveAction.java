/*
 * Confirm action for the public-name dialog: text with a line feed or blank text shows a
 * capitalized error and vibrates, while any other text may become this node's description. The
 * save looks up the self endpoint, checks it against the current federation id, sets the
 * description and applies the endpoint. If the self id is unchanged afterwards, the new name is
 * pushed into every community and post conversation through TopicUpdater. The save path returns
 * without vibrating, even when nothing was stored.
 */
package app.icons;

import android.content.Context;

import androidx.preference.Preference;

import io.society.R;
import io.society.ui.settings.AccountSettingsFragment;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.intent.VibrationHelper;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.messaging.TopicUpdater;
import app.ui.ContextUtils;
import app.wire.OSAdapter;

import kotlin.text.CharsKt;
import kotlin.jvm.functions.Function0;
import text.StringUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class PublicNameSaveAction extends Lambda<Unit> implements Function0<Unit> {
    public final MiviViaEditText text;
    public final AccountSettingsFragment fragment;
    public final Preference preference;

    public PublicNameSaveAction(MiviViaEditText miviViaEditText, AccountSettingsFragment accountSettingsFragment, Preference preference) {
        super(0);
        this.text = miviViaEditText;
        this.fragment = accountSettingsFragment;
        this.preference = preference;
    }

    @Override
    public final Unit invoke() {
        String regex = "\\n";
        String input = String.valueOf(this.text.getText());
        Intrinsics.checkNotNullParameter("\\n", "pattern");
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");
        Intrinsics.checkNotNullParameter(input, "input");
        // The pattern matches a line feed anywhere, so a name entered over two lines is rejected
        // with the illegal-characters message.
        if (pattern.matcher(input).find()) {
            AccountSettingsFragment accountSettingsFragment = this.fragment;
            String message = accountSettingsFragment.getString(R.string.name_contain_illegal_chars);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.name_contain_illegal_chars)");
            // A lowercase first letter is title-cased in the default locale before display, so
            // "bad name" would become "Bad name"; an empty message stays empty.
            if (message.length() > 0) {
                StringBuilder sb = new StringBuilder();
                char first = message.charAt(0);
                String firstText = Character.isLowerCase(first) ? CharsKt.titlecase(first, Locale.getDefault()) : String.valueOf(first);
                String rest = message.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                message = sb.append(firstText).append(rest).toString();
            }
            ContextUtils.showMessage(accountSettingsFragment, new PublicNameIllegalCharsMessageSupplier(message));
        } else if (!StringUtils.isBlank(input)) {
            MiviViaEditText miviViaEditText = this.text;
            OSAdapter osAdapter = OSAdapter.getInstance();
            String str = String.valueOf(miviViaEditText.getText());
            osAdapter.checkLoggedIn();
            // The self id is captured before the change so it can be compared after applyEndpoint
            // below.
            EndpointID selfId = EndpointManager.getSelfId();
            NodeSettings endpoint = EndpointManager.getEndpoint(selfId);
            // An unknown self endpoint ends the save silently: nothing is shown and no vibration
            // happens.
            if (endpoint != null) {
                FederationID myFederationId = EndpointManager.getMyFederationId();
                Signet signet = endpoint.identity;
                // Only the own identity or endpoint may change the public name
                if (((signet == null || !Objects.equals(signet.federationId, myFederationId)) ? false : true) || Objects.equals(myFederationId, endpoint.endpoint)) {
                    // Nothing is applied or propagated unless setDescription returns true.
                    if (endpoint.setDescription(str)) {
                        EndpointManager.applyEndpoint(endpoint);
                        // Topics are updated only if the self id did not change across
                        // applyEndpoint; the federation id is read again after the apply.
                        if (selfId.equals(EndpointManager.getSelfId())) {
                            FederationID federationID = EndpointManager.getMyFederationId();
                            // Community conversations get TopicUpdater mode 0 and post
                            // conversations mode 1, both with the new name.
                            ConversationManager.getConversationsOfType(ProductArea.community).forEach(new TopicUpdater(federationID, str, 0));
                            ConversationManager.getConversationsOfType(ProductArea.post).forEach(new TopicUpdater(federationID, str, 1));
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        } else {
            AccountSettingsFragment accountSettingsFragment2 = this.fragment;
            // The empty message fills the cannot-be-empty template with the public-name label.
            String message = accountSettingsFragment2.getString(R.string.cant_be_empty, accountSettingsFragment2.getString(R.string.public_name));
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.cant_…ng(R.string.public_name))");
            if (message.length() > 0) {
                StringBuilder sb2 = new StringBuilder();
                char first = message.charAt(0);
                String firstText = Character.isLowerCase(first) ? CharsKt.titlecase(first, Locale.getDefault()) : String.valueOf(first);
                String rest = message.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                message = sb2.append(firstText).append(rest).toString();
            }
            ContextUtils.showMessage(accountSettingsFragment2, new PublicNameEmptyMessageSupplier(message));
        }
        // Reached only from the two error branches.
        VibrationHelper vibrationHelper = VibrationHelper.INSTANCE;
        Context context = this.preference.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        vibrationHelper.vibrate(context, VibrationHelper.longPattern);
        return Unit.INSTANCE;
    }
}
