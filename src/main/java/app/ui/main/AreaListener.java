/*
 * Receives the area index after the main fragment has handled a navigation area click.
 */
package app.ui.main;

public interface AreaListener {
    void onAreaChanged(int area);
}
