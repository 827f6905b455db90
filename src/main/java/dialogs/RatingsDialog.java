package dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import io.society.R;

/**
 * The rating prompt: a title, five stars and two buttons. The positive button hands the chosen
 * rating to the positive listener, the other button to the negative one; the listener decides
 * what follows and dismisses the dialog.
 */
public final class RatingsDialog extends AppCompatDialog {

    /** What the prompt reports when the user leaves it. */
    public interface Callbacks {
        interface RatingListener {
            void onDialogDismissed(RatingsDialog dialog, float rating, boolean thanksDisplayed);
        }

        interface RatingResultListener extends RatingListener {
        }
    }

    /** The prompt's settings, filled in field by field before the dialog is built. */
    public static final class Builder {
        public final Context context;
        public float rating;
        public String title;
        public int colorRes;
        public Callbacks.RatingListener positiveListener;
        public Callbacks.RatingResultListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public final Builder builder;
    public RatingBar ratingBar;

    public RatingsDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.med_margin);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(builder.title);
        content.addView(title);

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(builder.rating);
        if (builder.colorRes != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.colorRes)));
        }
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(ratingBar, wrap);

        Button rate = new Button(context);
        rate.setText(R.string.ok);
        rate.setOnClickListener(view -> {
            if (builder.positiveListener != null) {
                builder.positiveListener.onDialogDismissed(this, ratingBar.getRating(), true);
            } else {
                dismiss();
            }
        });
        content.addView(rate);

        Button later = new Button(context);
        later.setText(R.string.cancel);
        later.setOnClickListener(view -> {
            if (builder.negativeListener != null) {
                builder.negativeListener.onDialogDismissed(this, ratingBar.getRating(), false);
            } else {
                dismiss();
            }
        });
        content.addView(later);

        setContentView(content);
    }
}
