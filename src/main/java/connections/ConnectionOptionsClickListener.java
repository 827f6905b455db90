/*
 * Handles the option buttons on the add-connection screen, and the action number fixed at
 * construction picks the behaviour. Actions 0 and 1 start the contact-info screen or the
 * phone-book list through ContactInfoLauncher or PhoneBookLauncher, but only once the activity's
 * presenter exists. Any other value builds an information dialog from string resources and shows
 * it, with the activity registered as its dismiss listener.
 */
package connections;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.society.R;
import io.society.ui.connections.AddConnectionActivity;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionOptionsClickListener implements View.OnClickListener {
    public final AddConnectionActivity activity;
    public final int action;

    public ConnectionOptionsClickListener(AddConnectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0: add via contact info, 1: add from phone book, otherwise: show information dialog
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // While the presenter is still null the click is ignored, so an early tap does not
                // start the next screen.
                if (activity.presenter != null) {
                    ViewGroup contentView = (CoordinatorLayout) activity.findViewById(R.id.contentView);
                    // The check throws if the layout has no contentView, before any screen is
                    // launched.
                    Intrinsics.checkNotNullExpressionValue(contentView, "contentView");
                    ContactInfoLauncher launcher = new ContactInfoLauncher(activity);
                    contentView.getContext();
                    launcher.invoke();
                }
                return;
            }

            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.presenter != null) {
                    // Same lookup as action 0; only the launcher differs.
                    ViewGroup contentView = (CoordinatorLayout) activity.findViewById(R.id.contentView);
                    Intrinsics.checkNotNullExpressionValue(contentView, "contentView");
                    PhoneBookLauncher launcher = new PhoneBookLauncher(activity);
                    contentView.getContext();
                    launcher.invoke();
                }
                return;
            }

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                InformationDialog.Factory factory = InformationDialog.FACTORY;
                String string = activity.getString(R.string.information_add_connection_title);
                String string2 = activity.getString(R.string.information_add_connection_message);
                // Only the message string is null-checked; the title and URL are passed on as they
                // come.
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.infor\u2026n_add_connection_message)");
                String string3 = activity.getString(R.string.information_add_connection_url);
                InformationDialog newInstance = InformationDialog.Factory.newInstance(factory, string, string2, string3, null, null, false, 56);

                // The activity is stored as the dialog's dismiss listener before show, so it is in
                // place from the start.
                newInstance.dismissListener = activity;
                // "AddingConnections" is the tag the dialog is registered under in the activity's
                // fragment manager.
                newInstance.show(activity.getSupportFragmentManager(), "AddingConnections");
        }
    }
}
