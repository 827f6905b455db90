/*
 * Hosts the affiliate-code input: the constructor inflates the layout into this view and resolves
 * the "accepted" label text from a styled attribute, falling back to a string resource. Attaching
 * to a window hooks a text watcher built around this view onto the code field and puts the
 * resolved label on screen. hideStatus notifies the registered listener's onReset before hiding
 * the progress animation and the accepted label.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.intent.TimerScheduler;

import app.ui.listeners2.AffiliateCodeTextWatcher;

import app.util3.ViewExtensionsKt;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;

import io.society.R;

import ui.signet.AttributeIds;

public final class AffiliateCodeView extends ConstraintLayout {

    public static final int DEFAULT_FLAG = 0;
    public final AffiliateCodeTextWatcher textWatcher;
    /**
     * Created anew for every view instance in the constructor; nothing here reads it.
     */
    public TimerScheduler validator;
    public AffiliateCodeListener listener;
    /**
     * Resolved once in the constructor and only copied onto the label in onAttachedToWindow.
     */
    public String acceptedText;

    public AffiliateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        validator = new TimerScheduler();
        textWatcher = new AffiliateCodeTextWatcher(this);
        // attachToRoot is true, so the layout's children become children of this view, which every
        // later findViewById call relies on.
        LayoutInflater.from(context).inflate(R.layout.view_affiliate_code, this, true);
        setSaveEnabled(true);

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(
                        attrs,
                        AttributeIds.cardAttrs,
                        0,
                        0
                );
        try {
            // Falls back to the default text when the attribute is not set
            String accepted = typedArray.getString(0);
            acceptedText = accepted != null ?
                            accepted :
                            context.getString(R.string.affiliate_code_accepted);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the string throws.
            typedArray.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor preview the watcher is skipped, but the accepted label is still
        // filled so the preview shows real text.
        if (!isInEditMode()) {

            TextInputEditText etBillingAffiliateCode = findViewById(R.id.etBillingAffiliateCode);
            etBillingAffiliateCode.addTextChangedListener(textWatcher);
        }
        TextView tvBillingAffiliateAccepted = findViewById(R.id.tvBillingAffiliateAccepted);
        tvBillingAffiliateAccepted.setText(acceptedText);
    }

    /**
     * The listener hears onReset before the two views are hidden; with no listener set, only the
     * views change.
     */
    public final void hideStatus() {
        if (listener != null) {
            listener.onReset();
        }
        var pbBillingAffiliate = (LottieAnimationView) findViewById(R.id.pbBillingAffiliate);
        ViewExtensionsKt.setInvisible(pbBillingAffiliate);
        var tvBillingAffiliateAccepted = (TextView) findViewById(R.id.tvBillingAffiliateAccepted);
        ViewExtensionsKt.setInvisible(tvBillingAffiliateAccepted);
    }

    public final void setAffiliateCodeController(AffiliateCodeListener listener) {
        this.listener = listener;
    }

    /**
     * setText notifies TextWatchers already added to the field, so once attached, filling the
     * field from code goes through textWatcher like typed input.
     */
    public final void setAffiliateCodeField(String code) {
        var etBillingAffiliateCode = (TextInputEditText) findViewById(R.id.etBillingAffiliateCode);
        etBillingAffiliateCode.setText(code);
    }

    public interface AffiliateCodeListener {
        void onCodeCleared();

        void onCodeEntered(String code);

        void onReset();

    }
}
