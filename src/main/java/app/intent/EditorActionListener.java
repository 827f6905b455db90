/*
 * Runs a callback with its EditText when the soft keyboard's action key is pressed.
 */
package app.intent;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final kotlin.jvm.functions.Function1 enterFunction;

    public EditorActionListener(kotlin.jvm.functions.Function1 enterFunction, EditText editText) {
        this.enterFunction = enterFunction;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        kotlin.jvm.functions.Function1 enterFunction = this.enterFunction;
        EditText editText = this.editText;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(enterFunction, "$enterFunction");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "$editText");
        boolean handled = false;
        // The ids are the EditorInfo IME actions DONE (6), NEXT (5), GO (2), SEARCH (3) and SEND
        // (4). Any other id, including the 0 sent for a hardware Enter, returns false, so the
        // default handling still runs.
        boolean isEnterAction = actionId == 6 || actionId == 5 || actionId == 2 || actionId == 3 || actionId == 4;
        if (isEnterAction) {
            enterFunction.invoke(editText);
            handled = true;
        }
        return handled;
    }
}
