package app.contract;

/**
 * The view of the subscribe prompt (MainActivity): ConversationHolder.view, which the main screen
 * asks to open billing or to offer it.
 */
public interface LoadingView {
    /** Opens the billing screen (the subscribe prompt's first form). */
    void openBilling();

    /** Offers the billing screen in a prompt (the subscribe prompt's second form). */
    void showBillingPrompt();
}
