package app.ui.listeners2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.society.R;
import io.society.customviews.PasswordCreationView;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

/**
 * The keyboard's action key on a form field: the constructor used picks the field, and the action
 * moves the input on to the next field.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    /** kind 0: the password field hands over to the field that repeats the password. */
    public EditorActionHandler(PasswordCreationView target) {
        this.kind = 0;
        this.target = target;
    }

    /** kind 1: an edit text with the "next" action moves the focus to the following field. */
    public EditorActionHandler(MiviViaEditText target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: {
                PasswordCreationView creationView = (PasswordCreationView) target;
                return creationView.findViewById(R.id.etReEnterPasswordView).requestFocus();
            }
            default: {
                if (actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                View next = view.focusSearch(View.FOCUS_FORWARD);
                return next != null && next.requestFocus();
            }
        }
    }
}
