/*
 * Dialog fragment that shows its dialog with the RoundedDialog theme.
 */
package app.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import io.society.R;

public class RoundedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.RoundedDialog);
    }
}
