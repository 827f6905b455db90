/*
 * Callbacks a billing screen uses for navigation, going back and retrying.
 */
package billing;

import app.binding2.RecyclerItem;

public interface BillingEvents {
    RecyclerItem getNavigator();

    void onBack();

    void onRetry();
}
