/*
 * Combines update and navigation-bar listening with selecting a tab by index.
 */
package app.contract;

import io.society.customviews.SocietyNavigationBar;

import app.events.UpdateListener;

public interface NavigationView extends UpdateListener,
        SocietyNavigationBar.NavigationListener {

    void selectTab(int index);

}
