package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.util.NavigationHelper;

import kotlin.Unit;

import io.society.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToTosClick extends Lambda implements Function1 {

    /**
     * Holds no state, so one shared instance serves every view.
     */
    public static final NavigateToTosClick INSTANCE = new NavigateToTosClick();

    @Override
    public Object c(Object param) {
        View v = (View) param;
        Intrinsics.checkNotNullParameter(v, "v");
        // Unconditional: the first tap always navigates and disables the view.
        v.setClickable(false);
        NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.welcomeToTOSAction));
        return Unit.INSTANCE;
    }

    public NavigateToTosClick() {
        super(1);
    }
}
