/*
 * Watches an affiliate code field and turns each edit into a delayed submission. Before a change
 * it hides the view's status. After a change it tells the view's listener that the code was
 * cleared, shows and plays the progress animation, removes the field's error, and hides the
 * "accepted" label. It then asks the view's validator to run SubmitCodeAction after 2000 ms. That
 * action hides the keyboard and passes the field's text to the listener's onCodeEntered. Both
 * classes share the same AffiliateCodeView and its listener field; when that listener is null,
 * each notification is skipped.
 */
package app.ui.listeners2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.AndroidUtils;
import app.util3.ViewExtensionsKt;
import io.society.R;
import io.society.customviews.AffiliateCodeView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AffiliateCodeTextWatcher implements TextWatcher {
    public final AffiliateCodeView view;
    
    public AffiliateCodeTextWatcher(AffiliateCodeView view) {
        super();
        this.view = view;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.view.hideStatus();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // A new edit first resets the code state through onCodeCleared, so the listener sees the
        // old code drop before the new one is submitted.
        AffiliateCodeView.AffiliateCodeListener listener = this.view.listener;
        if(listener != null) {
            listener.onCodeCleared();
        }
        LottieAnimationView animationView = this.view.findViewById(R.id.pbBillingAffiliate);
        Intrinsics.checkNotNullExpressionValue(animationView, "pbBillingAffiliate");
        ViewExtensionsKt.setVisible(animationView);
        ((LottieAnimationView)this.view.findViewById(R.id.pbBillingAffiliate)).playAnimation();
        ((TextInputEditText)this.view.findViewById(R.id.etBillingAffiliateCode)).setError(null);
        TextView textView = this.view.findViewById(R.id.tvBillingAffiliateAccepted);
        Intrinsics.checkNotNullExpressionValue(textView, "tvBillingAffiliateAccepted");
        ViewExtensionsKt.setInvisible(textView);
        // Submits the code after a 2000 ms delay under a fixed timer key
        this.view.validator.scheduleTimer(2000L, "AffiliateTimerKey", new SubmitCodeAction(this.view, editable));
    }
    
    /**
     * Deferred submit step run by the validator's timer; as a Kotlin Function0 it takes no
     * arguments and returns Unit.
     */
    public static final class SubmitCodeAction extends Lambda implements Function0 {
        public final AffiliateCodeView view;

        public final Editable editable;

        public SubmitCodeAction(AffiliateCodeView view, Editable editable) {
            super(0);
            this.view = view;
            this.editable = editable;
        }
        
        @Override
        public Object invoke() {
            TextInputEditText codeInput = (TextInputEditText)this.view.findViewById(R.id.etBillingAffiliateCode);
            Intrinsics.checkNotNullExpressionValue(codeInput, "etBillingAffiliateCode");
            AndroidUtils.hideKeyboard(codeInput);
            AffiliateCodeView.AffiliateCodeListener listener = this.view.listener;
            if(listener != null) {
                // String.valueOf turns a null editable into the text "null" instead of throwing.
                listener.onCodeEntered(String.valueOf(this.editable));
            }
            return Unit.INSTANCE;
        }
    }
}
