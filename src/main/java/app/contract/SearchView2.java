package app.contract;

import app.events.ConnectionCallbacks;

/**
 * Extends ConnectionCallbacks; the result signals carry no data, only the state to show.
 */
public interface SearchView2 extends ConnectionCallbacks {

    void showResults();

    void showNoResults();

    void clearResults();
}
