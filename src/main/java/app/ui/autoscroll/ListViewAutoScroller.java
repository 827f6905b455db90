/*
 * Binds the auto-scroll listener to a ListView that serves both as the measured view and as the
 * scroll target the base class casts to.
 */
package app.ui.autoscroll;

import android.widget.ListView;

public class ListViewAutoScroller extends AutoScrollTouchListener {
    public final ListView listView;

    public ListViewAutoScroller(ListView listView) {
        super(listView);
        this.listView = listView;
    }

}
