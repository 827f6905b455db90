package app.intent;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final nh.l_2 enterFunction;

    public EditorActionListener(nh.l_2 enterFunction, EditText editText) {
        this.enterFunction = enterFunction;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        nh.l_2 enterFunction = this.enterFunction;
        EditText editText = this.editText;
        z4.h_2.e(enterFunction, "$enterFunction");
        z4.h_2.e(editText, "$editText");
        boolean handled = false;
        // IME actions GO (2), SEARCH (3), SEND (4), NEXT (5) and DONE (6) run enterFunction on the
        // bound EditText and consume the event. Any other id, such as 0, returns false.
        boolean isEnterAction = actionId == 6 || actionId == 5 || actionId == 2 || actionId == 3 || actionId == 4;
        if (isEnterAction) {
            enterFunction.c(editText);
            handled = true;
        }
        return handled;
    }
}
