/*
 * Click handling for a password creation view; the order of the constructor arguments picks the
 * behavior. Mode 0, built as (view, context), checks the entered password and reports to the
 * view's listener. Mode 1, built as (context, view), opens a dialog offering to create a password.
 * Its confirm action, PasswordCreationSuggestAction, tells the listener the password was cleared,
 * and its cancel action is NoOpAction.
 */
package app.ui.listeners2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.ui.dialog3.StarAlertDialog;
import io.society.R;
import io.society.customviews.PasswordCreationView;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordCreationClickListener implements View.OnClickListener {
    public final Context context;

    public final PasswordCreationView view;

    public final int mode;

    public PasswordCreationClickListener(PasswordCreationView view, Context context) {
        super();
        this.mode = 0;
        this.view = view;
        this.context = context;
    }

    public PasswordCreationClickListener(Context context, PasswordCreationView view) {
        super();
        this.mode = 1;
        this.context = context;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch(mode) {
            case 0:
                onClick(view, context);
                return;
            default:
                onClick(context, view);
                return;
        }
    }


    private final void onClick(PasswordCreationView view, Context context) {
        PasswordCreationView.PasswordChangedListener listener;
        Intrinsics.checkNotNullParameter(view, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        // A mismatch takes priority: if the passwords differ and the strength is also low, only
        // the mismatch message is sent. With a null listener, nothing is reported.
        if(!view.passwordsMatch) {
            listener = view.passwordChangedListener;
            if(listener != null) {
                String message = context.getString(R.string.passwords_do_not_match);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.passwords_do_not_match)");
                listener.onPasswordSuggested(message);
                return;
            }


        }
        else if(view.passwordStrength.compareTo(PasswordCreationView.PasswordStrength.GOOD) < 0) {
            listener = view.passwordChangedListener;
            if(listener != null) {
                listener.onPasswordSuggested(view.passwordSuggestion);
            }


        }
        else {
            listener = view.passwordChangedListener;
            if(listener != null) {
                // Reaches here only when the passwords match and the strength is GOOD or later;
                // the typed text is sent as the generated password.
                String password = ((EditText)view.findViewById(R.id.etPasswordView)).getText()
                        .toString();
                listener.onPasswordGenerated(password);
            }

        }
    }

    private final void onClick(Context context, PasswordCreationView view) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(view, "this$0");
        StarAlertDialog dialog = new StarAlertDialog(context);
        dialog.setIcon(R.drawable.ic_mivivia_with_circle);
        dialog.setTitleText(context.getString(R.string.create_a_password_for_me));
        dialog.setMessageText(context.getString(R.string.create_a_password_for_me_description));
        // Confirming triggers PasswordCreationSuggestAction for this view.
        dialog.setConfirmButton(R.string.yes_please, null, new PasswordCreationSuggestAction(view));
        dialog.setCancelButton(R.string.no_thank_you, null, NoOpAction.INSTANCE);
        dialog.getDialog().show();
    }
}
