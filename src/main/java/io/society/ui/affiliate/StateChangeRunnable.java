package io.society.ui.affiliate;

/**
 * Posted on the affiliate screen's view when a claim is answered: the button accepts when the
 * code was accepted and closes the screen otherwise.
 */
public final class StateChangeRunnable implements Runnable {
    public final AffiliateCodeFragment fragment;
    public final boolean accepted;

    public StateChangeRunnable(AffiliateCodeFragment fragment, boolean accepted) {
        this.fragment = fragment;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // The view may be gone by the time the runnable runs.
        if (fragment.rootView == null) {
            return;
        }
        fragment.updateAcceptButton(accepted);
    }
}
