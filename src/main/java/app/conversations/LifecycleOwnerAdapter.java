package app.conversations;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Exposes the vault list fragment's lifecycle as a {@link LifecycleOwner}.
 */
public final class LifecycleOwnerAdapter implements LifecycleOwner {

    @NonNull public final VaultListFragment fragment;


    public LifecycleOwnerAdapter(@NonNull VaultListFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public final Lifecycle getLifecycle() {
        // Reads the fragment's v2 on each call, so it returns whatever that field holds at that
        // moment.
        return fragment.v2;
    }
}
