/*
 * Fragment base class whose lifecycle observer is created with each instance, by either
 * constructor, and attached to the fragment's own lifecycle in onAttach.
 */
package app.ui2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.society.miviVia.android.sdk.ui.common.MiviViaFragmentObserver;

/**
 * Base fragment that registers a lifecycle observer named after the concrete fragment class.
 **/
public class BaseFragment extends Fragment {

    public final MiviViaFragmentObserver observer;

    public BaseFragment() {
        observer = new MiviViaFragmentObserver(getClass().getSimpleName());
    }

    public BaseFragment(final int contentLayoutId) {
        super(contentLayoutId);
        observer = new MiviViaFragmentObserver(getClass().getSimpleName());
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Registered after super.onAttach and before the fragment's onCreate, so the observer
        // follows the lifecycle from creation onward.
        getLifecycle().addObserver(observer);
    }
}
