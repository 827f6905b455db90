/*
 * Pairs a loading view with a PayloadContainer built from the given shared preferences. Both are
 * fixed at construction.
 */
package app.contracts;

import app.contract.LoadingView;
import interactors.PayloadContainer;
import app.intent.SharedPrefs;

public final class ConversationHolder {
    public final PayloadContainer interactor;
    public final LoadingView view;

    public ConversationHolder(SharedPrefs prefs, LoadingView view) {
        this.view = view;
        this.interactor = new PayloadContainer(prefs);
    }
}
