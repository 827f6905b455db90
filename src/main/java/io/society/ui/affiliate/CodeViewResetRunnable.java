package io.society.ui.affiliate;

import android.view.View;

import io.society.R;
import io.society.customviews.AffiliateCodeView;

/**
 * Posted on the affiliate screen's view when a claim is sent or the code is cleared: the code
 * view's status (progress and accepted text) is hidden and the button goes back to closing the
 * screen until a claim is accepted.
 */
public final class CodeViewResetRunnable implements Runnable {
    public final AffiliateCodeFragment fragment;

    public CodeViewResetRunnable(AffiliateCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View rootView = fragment.rootView;
        // The view may be gone by the time the runnable runs.
        if (rootView == null) {
            return;
        }
        ((AffiliateCodeView) rootView.findViewById(R.id.acvAffiliate)).hideStatus();
        fragment.updateAcceptButton(false);
    }
}
