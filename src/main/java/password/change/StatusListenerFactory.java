package password.change;

import androidx.fragment.app.Fragment;

import app.callbacks.StatusListener;

import kotlin.jvm.functions.Function0;

/**
 * Gives the screen's StatusListener, the host activity that shows and hides the loading overlay;
 * read lazily, once the fragment is attached.
 */
public final class StatusListenerFactory implements Function0<StatusListener> {
    public final Fragment fragment;

    public StatusListenerFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StatusListener invoke() {
        return (StatusListener) fragment.requireActivity();
    }
}
