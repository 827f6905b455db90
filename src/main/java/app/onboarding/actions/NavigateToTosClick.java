/*
 * Navigates from the welcome screen to the terms screen on every tap, with no view model involved.
 */
package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import androidx.navigation.Navigation;

import kotlin.Unit;

import io.society.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToTosClick extends Lambda<Unit> implements Function1<View, Unit> {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final NavigateToTosClick INSTANCE = new NavigateToTosClick();

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Blocking further clicks first keeps a fast double tap from navigating twice.
        v.setClickable(false);
        Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.welcomeToTOSAction));
        return Unit.INSTANCE;
    }

    public NavigateToTosClick() {
        super(1);
    }
}
