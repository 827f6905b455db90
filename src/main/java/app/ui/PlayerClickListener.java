/*
 * Forwards each click, with the clicked view and the stored player view, to d_2.a.
 */
package app.ui;

import android.view.View;

import com.google.android.exoplayer2.ui.d_2;

public final class PlayerClickListener implements View.OnClickListener {
    public final int action;
    public final d_2 playerView;

    public PlayerClickListener(d_2 playerView, int i) {
        this.action = i;
        this.playerView = playerView;
    }

    @Override
    public final void onClick(View view) {
        // The switch has only a default branch, so the action value never changes the outcome.
        switch (this.action) {
            default:
                d_2.a(this.playerView, view);
                return;
        }
    }
}
