/*
 * Preference click handler that opens a single-field text dialog for editing a name. Kind 0 edits
 * the public name and saves through PublicNameSaveAction; any other kind edits the device name and
 * saves through AccountNameSaveAction. Both branches build the same dialog and differ only in
 * hint, title and save action. The save action receives the editor, fragment and preference so it
 * can read the text when confirm is pressed.
 */
package app.icons;

import android.content.Context;

import androidx.preference.Preference;

import io.society.R;
import io.society.ui.settings.AccountSettingsFragment;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import app.ui.dialog3.StarAlertDialog;
import app.util3.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class NameEditClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Chooses the dialog: 0 for the public name, any other value for the device name.
     */
    public final int kind;
    public final AccountSettingsFragment fragment;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference it) {
        switch (kind) {
            case 0:
                AccountSettingsFragment fragment = this.fragment;
                Preference preference = this.preference;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "$this_apply");
                Context itContext = it.getContext();
                Intrinsics.checkNotNullExpressionValue(itContext, "it.context");
                // The editor is built from the clicked preference's context, while the dialog
                // below uses the captured preference's context.
                MiviViaEditText miviViaEditText = new MiviViaEditText(itContext);
                miviViaEditText.setHint(fragment.getString(R.string.set_public_name_summary));
                // Both dialogs pass the same limit of 38 to the editor.
                miviViaEditText.setLimit(38);
                miviViaEditText.configureImeNext();
                Context context = preference.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "this.context");
                StarAlertDialog starAlertDialog = new StarAlertDialog(context);
                starAlertDialog.setTitleRes(R.string.set_public_name_title);
                // Hiding the message view and showing the custom container makes the editor the
                // dialog's only body.
                ViewExtensionsKt.setGone(starAlertDialog.getMessageView());
                ViewExtensionsKt.setVisible(starAlertDialog.getCustomView());
                starAlertDialog.getCustomView().addView(miviViaEditText);
                starAlertDialog.getDialog().setCancelable(true);
                // The save action reads the editor text only when confirm is pressed, not now;
                // since the dialog is cancelable, dismissing it skips the save.
                starAlertDialog.setConfirmButton(null, null, new PublicNameSaveAction(miviViaEditText, fragment, preference));
                starAlertDialog.getDialog().show();
                // Returning true tells the preference framework the click was handled.
                return true;
            default:
                AccountSettingsFragment fragment2 = this.fragment;
                Preference preference2 = this.preference;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullParameter(preference2, "$this_apply");
                Context itContext2 = it.getContext();
                Intrinsics.checkNotNullExpressionValue(itContext2, "it.context");
                MiviViaEditText miviViaEditText2 = new MiviViaEditText(itContext2);
                miviViaEditText2.setHint(fragment2.getString(R.string.device_name_hint));
                miviViaEditText2.setLimit(38);
                miviViaEditText2.configureImeNext();
                Context context2 = preference2.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "this.context");
                StarAlertDialog starAlertDialog2 = new StarAlertDialog(context2);
                starAlertDialog2.setTitleRes(R.string.device_name_dialog_title);
                ViewExtensionsKt.setGone(starAlertDialog2.getMessageView());
                ViewExtensionsKt.setVisible(starAlertDialog2.getCustomView());
                starAlertDialog2.getCustomView().addView(miviViaEditText2);
                starAlertDialog2.getDialog().setCancelable(true);
                // Device-name path: same dialog, but confirm runs AccountNameSaveAction, which
                // stores the text as the node tag.
                starAlertDialog2.setConfirmButton(null, null, new AccountNameSaveAction(miviViaEditText2, fragment2, preference2));
                starAlertDialog2.getDialog().show();
                return true;
        }
    }

    public NameEditClickListener(AccountSettingsFragment fragment, Preference preference, int i2) {
            this.kind = i2;
            this.fragment = fragment;
            this.preference = preference;
    }
}
