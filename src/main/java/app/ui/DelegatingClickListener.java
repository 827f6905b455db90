/*
 * Forwards every click, with the clicked view, to the controller's static onOverflowButtonClick;
 * the stored kind reaches a switch that has only a default branch.
 */
package app.ui;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {





    public final int kind;

    public final StyledPlayerController controller;



    public DelegatingClickListener(StyledPlayerController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }



    @Override
    public void onClick(View v) {

        switch (kind) {
            default:
                StyledPlayerController.onOverflowButtonClick(controller, v);
                return;
        }



    }
}
