/*
 * Callback for an icon tap in the public icon grid, called by IconClickAction with the tapped
 * item.
 */
package app.icons;

public interface PublicIconListener {
    void onIconClick(PublicIcon icon);
}
