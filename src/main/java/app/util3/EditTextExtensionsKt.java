/*
 * Attaches a TextWatcher that passes the field's full text, as a String, to the callback after
 * every edit; the before and during hooks do no work.
 */
package app.util3;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextExtensionsKt {
    public static final void setTextChangedListener(final EditText editText, final Function1<? super String, Unit> function1) {
        // Each call adds another watcher, and earlier ones stay registered.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // String.valueOf turns a null Editable into the text "null".
                function1.invoke(String.valueOf(editable));
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Intrinsics.checkNotNullParameter(this, "this");
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }
}
