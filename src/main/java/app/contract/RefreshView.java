package app.contract;

/**
 * The view that the rating prompt's presenter asks to show the prompt.
 */
public interface RefreshView {
    void showRatingsDialog();
}
