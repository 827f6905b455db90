/*
 * One click listener serves a navigation bar, with mode choosing the action. Mode 0 calls the bar
 * listener's onArrowLeft, and mode 1 calls its onArrowRight. Modes 2 to 6 highlight areas 100, 2,
 * 0, 1 and 3; any other mode highlights area 5. The arrow handlers read the bar's listener, and
 * when it is null they drop the click and log a debug line if the logging level is above 0. The
 * area handlers only call highlightArea on the bar.
 */
package app.ui.listeners2;

import android.view.View;

import io.society.customviews.SocietyNavigationBar;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;

public final class NavigationBarClickListener implements View.OnClickListener {
    public final SocietyNavigationBar bar;

    public final int mode;

    public NavigationBarClickListener(SocietyNavigationBar bar, int mode) {
        super();
        this.mode = mode;
        // The switch has only a default branch, so the bar is stored for every mode.
        switch(mode) {
            default:
                this.bar = bar;
                return;
        }
    }



    @Override
    public final void onClick(View v) {
        // Example: mode 4 highlights area 0, and mode 7 or -1 falls to the default and highlights
        // area 5.
        switch(mode) {
            case 0:
                onClick(bar, v);
                break;
            case 1:
                onArrowRightClick(bar, v);
                break;
            case 2:
                onArea100Click(bar, v);
                return;
            case 3:
                onArea2Click(bar, v);
                return;
            case 4:
                onArea0Click(bar, v);
                return;
            case 5:
                onArea1Click(bar, v);
                return;
            case 6:
                onArea3Click(bar, v);
                return;
            default:
                onArea5Click(bar, v);
                return;
        }
    }

    private static final void onClick(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        // getListener is called twice; the inner null check covers the second read.
        if(navigationBar.getListener() != null) {
            SocietyNavigationBar.NavigationListener listener = navigationBar.getListener();
            if(listener != null) {
                listener.onArrowLeft();
            }
        } else if(Logger2.getLevel() > 0) {
            Logger2.logDebug(null, "init: listener null");
        }

    }

    private static final void onArrowRightClick(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        // Same pattern as the left arrow, but it calls onArrowRight.
        if(navigationBar.getListener() != null) {
            SocietyNavigationBar.NavigationListener listener = navigationBar.getListener();
            if(listener != null) {
                listener.onArrowRight();
            }

        } else if(Logger2.getLevel() > 0) {
            Logger2.logDebug(null, "init: listener null");
        }
    }

    /**
     * The area number is passed to highlightArea as written; this one is 100, not part of the 0 to
     * 5 run.
     */
    private static final void onArea100Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(100);
    }


    private static final void onArea2Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(2);
    }

    private static final void onArea0Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(0);
    }

    private static final void onArea1Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(1);
    }

    private static final void onArea3Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(3);
    }

    private static final void onArea5Click(SocietyNavigationBar navigationBar, View view) {
        Intrinsics.checkNotNullParameter(navigationBar, "this$0");
        navigationBar.highlightArea(5);
    }
}
