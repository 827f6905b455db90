/*
 * Runs one of several player-controller actions, chosen by the kind fixed at construction, each
 * time it is run. Kinds 0 to 4 show all bars, start one of the hide animators or set the UX state
 * to 2, and kind 3 also schedules the controller's progress-bar hide runnable two seconds later.
 * Kind 5 applies the minimal-mode layout to the bottom bar, the time bar and the shown buttons.
 * Any other kind reflows the control row, moving buttons between the basic and extra groups to fit
 * the available width and starting the overflow hide animator when everything fits.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import io.society.R;

import java.util.ArrayList;

public final class ControllerRunnable implements Runnable {



    public final int kind;
 public final StyledPlayerController controller;

    public ControllerRunnable(StyledPlayerController controller, int kind) {
        this.kind = kind;
        switch (kind) {

            default:
                this.controller = controller;
                return;
        }

    }


    @Override
    public void run() {

        switch (kind) {

            case 0:
                controller.showAllBars();
                break;

            case 1:

                controller.hideAllBarsAnimator.start();
                break;
            case 2:

                controller.hideProgressBarAnimator.start();
                break;
            case 3:

                controller.hideMainBarAnimator.start();
                // Staggers the hide: the main bar animates out now, and the progress bar's hide
                // runnable follows 2000 ms later.
                controller.postDelayedRunnable(controller.hideProgressBarRunnable, 2000L);
                break;

            case 4:

                controller.setUxState(2);
                break;

            case 5: {

                /* bottom bar */
                if (null != controller.bottomBar) {
                    controller.bottomBar.setVisibility(controller.isMinimalMode ? View.VISIBLE : View.INVISIBLE);
                }

                /* Progress bar*/
                if (controller.timeBar != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controller.timeBar.getLayoutParams();
                    // In minimal mode the time bar's bottom margin is zero; otherwise it takes the
                    // exo_styled_progress_margin_bottom dimension. setLayoutParams is needed for
                    // the changed margin to be applied.
                    int margin = controller.controlView.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    lp.bottomMargin = controller.isMinimalMode ? 0 : margin;
                    controller.timeBar.setLayoutParams(lp);
                    if (controller.timeBar instanceof com.google.android.exoplayer2.ui.b_2) {
                        com.google.android.exoplayer2.ui.b_2 timeBar = (com.google.android.exoplayer2.ui.b_2) controller.timeBar;
                        if (controller.isMinimalMode) {
                            timeBar.d(true);
                        } else if (controller.uxState == 1) {
                            timeBar.d(false);
                        } else {

                            if (controller.uxState == 3) {
                                // maintain existing
                            } else {

                                // Without braces only the cancel depends on isStarted, so k2 and
                                // j2 are set and the bar is redrawn in every case that reaches
                                // this branch.
                                if (timeBar.i2.isStarted())
                                    timeBar.i2.cancel();
                                    timeBar.k2 = false;
                                timeBar.j2 = 1f;
                                timeBar.invalidate(timeBar.f);


                            }
                        }
                    }
                }

                for (View view : controller.shownButtons) {
                    // A button becomes INVISIBLE only when minimal mode is on and
                    // shouldHideInMinimalMode accepts it; every other case makes it VISIBLE.
                    view.setVisibility(controller.isMinimalMode && controller.shouldHideInMinimalMode(view) ? View.INVISIBLE : View.VISIBLE);
                }

                break;
            }

            default: {



                    // The reflow needs both button groups; if either is null, no view moves.
                    if (null != controller.basicControls && null != controller.extraControls) {
                  final int availableWidth = (controller.controlView.getWidth() - controller.controlView.getPaddingLeft() - controller.controlView.getPaddingRight());
                        // Move recently added secondary views from the secondary to main view.
                        while (controller.extraControls.getChildCount() > 1) {
                            // The last child of extraControls is never moved. Taking the
                            // second-to-last child on each pass and inserting it at index 0 keeps
                            // the order: extra [A, B, C, X] puts A, B, C at the front of
                            // basicControls and leaves X alone.
                            final int viewIndex =  controller.extraControls.getChildCount() - 2;
                            View view = controller.extraControls.getChildAt(viewIndex);
                            controller.extraControls.removeViewAt(viewIndex);
                            controller.basicControls.addView(view, /* index= */ 0);
                        }
                        if (null != controller.overflowShowButton) {
                            // Hidden before measuring, so the fit check first tries the row
                            // without the overflow button.
                            controller.overflowShowButton.setVisibility(View.GONE);
                        }
                        int totalWidth = StyledPlayerController.getWidthWithMargins(controller.timeView);
                        // The last child of basicControls is left out of both the measurement and
                        // the moves below.
                        final int mainViewCount =  controller.basicControls.getChildCount() - 1;
                        for (int i = 0; i < mainViewCount; i++) {
                            totalWidth += StyledPlayerController.getWidthWithMargins(controller.basicControls.getChildAt(i));
                        }
                        if (totalWidth > availableWidth) {
                            if (null != controller.overflowShowButton) {
                                controller.overflowShowButton.setVisibility(View.VISIBLE);
                                totalWidth += StyledPlayerController.getWidthWithMargins(controller.overflowShowButton);
                            }
                            final ArrayList<View> hiddenViews = new ArrayList<>();

                            for (int i = 0; i < mainViewCount; i++) {
                                View viewToMove =  controller.basicControls.getChildAt(i);
                                // Leading children are removed in order until the row fits.
                                // Example: available 300, time view 100 and three children of 80
                                // give 340, which becomes 380 with a 40-wide overflow button.
                                // Removing the first 80 leaves 300, which fits, so one view moves.
                                totalWidth -= StyledPlayerController.getWidthWithMargins(viewToMove);
                                hiddenViews.add(viewToMove);
                                if (totalWidth <= availableWidth) {
                                    break;
                                }
                            }
                            if (!hiddenViews.isEmpty()) {
                                controller.basicControls.removeViews(0, hiddenViews.size());
                                for (int i = 0; i < hiddenViews.size(); i++) {
                                    // Inserting each moved view just before the last child of
                                    // extraControls keeps their order: [X] becomes [A, X], then
                                    // [A, B, X].
                                    final int index = controller.extraControls.getChildCount() - 1;
                                    controller.extraControls.addView(hiddenViews.get(i), index);
                                }
                            }
                        } else if ( null != controller.extraControlsScrollView && controller.extraControlsScrollView.getVisibility() == View.VISIBLE) {
                            // When everything fits and the scroll view is shown, the show animator
                            // is cancelled and the hide animator is started unless it is already
                            // running.
                            if ( !controller.overflowHideAnimator.isStarted()) {
                                // Cancelling the show animator first leaves only the hide animator
                                // running.
                                controller.overflowShowAnimator.cancel();

                                controller.overflowHideAnimator.start();
                            }
                        }






        }
        break;

        }
    }
}
}
