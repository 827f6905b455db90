package app.ui.main;

import io.society.customviews.SocietyNavigationBar;

/**
 * The main screen as MainContract drives it: the action buttons per area, and the red dots of the
 * navigation bar under the names the contract gives them.
 */
public interface NavigationListener extends SocietyNavigationBar.NavigationListener {
    void updateFabVisibility(int area);

    /** The count on the profile area. */
    default void showNotificationsRedDot(boolean show) {
        onConversationsToggled(show);
    }

    /** The count on the conversations area. */
    default void showChatRedDot(boolean show) {
        onNormeBexToggled(show);
    }

    /** The count on the NormeBex area. */
    default void showStarDropsRedDot(boolean show) {
        onCommunitiesToggled(show);
    }
}
