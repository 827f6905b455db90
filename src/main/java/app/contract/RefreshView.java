package app.contract;

/**
 * Single-method contract for views that can be asked to reload their content.
 */
public interface RefreshView {
    void refresh();
}
