/*
 * Callback told of mode changes; interval notifications do nothing by default.
 */
package app.dispatch;

public interface ModeListener
{
    default void onInterval(long start, long end) {}
    void onModeChanged(ConnectivityMode newMode);
}
