package app.contract;

/**
 * Minimal contract for a view that only toggles a loading indicator.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
