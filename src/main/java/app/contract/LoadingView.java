package app.contract;

/**
 * Minimal contract for a view that only toggles a loading indicator.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();

    /** Opens the billing screen (the subscribe prompt's first form). */
    void openBilling();

    /** Offers the billing screen in a prompt (the subscribe prompt's second form). */
    void showBillingPrompt();
}
