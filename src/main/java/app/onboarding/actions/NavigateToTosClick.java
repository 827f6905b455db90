package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.util.NavigationHelper;

import bh.k_2;

import io.society.R;

import nh.l_2;

import kotlin.jvm.internal.j_2;

import z4.h_2;

public final class NavigateToTosClick extends j_2 implements l_2 {

    /**
     * Holds no state, so one shared instance serves every view.
     */
    public static final NavigateToTosClick INSTANCE = new NavigateToTosClick();

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        // Unconditional: the first tap always navigates and disables the view.
        v.setClickable(false);
        NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.welcomeToTOSAction));
        return k_2.a;
    }

    public NavigateToTosClick() {
        super(1);
    }
}
