package app.ui2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.p_2;

import io.society.miviVia.android.sdk.ui.common.MiviViaFragmentObserver;

/**
 * Base fragment that registers a lifecycle observer named after the concrete fragment class.
 **/
public class BaseFragment extends p_2 {

    public final MiviViaFragmentObserver observer;

    public BaseFragment() {
        // The name comes from the runtime class, so each subclass registers under its own simple
        // name rather than "BaseFragment".
        observer = new MiviViaFragmentObserver(getClass().getSimpleName());
    }

    public BaseFragment(final int contentLayoutId) {
        super(contentLayoutId);
        // Same naming as the no-argument constructor; only the layout id passed to the superclass
        // differs.
        observer = new MiviViaFragmentObserver(getClass().getSimpleName());
    }

    @Override
    public void d3(@NonNull final Context context) {
        super.d3(context);
        v2.a(observer);
    }
}
