package builders;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Builds a confirmation dialog in place: title, message and the two buttons, each button with an
 * optional text colour applied when the dialog shows. The caller shows {@link #dialog}.
 */
public final class DialogBuilder {
    public final Context context;
    public final AlertDialog dialog;
    private Integer positiveColor;
    private Integer negativeColor;

    public DialogBuilder(Context context) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(shown -> {
            tint(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
            tint(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
        });
    }

    private void tint(Button button, Integer colorRes) {
        if (button != null && colorRes != null) {
            button.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, Integer colorRes, DialogInterface.OnClickListener listener) {
        positiveColor = colorRes;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textRes), listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes, Integer colorRes, DialogInterface.OnClickListener listener) {
        negativeColor = colorRes;
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textRes), listener);
        return this;
    }
}
