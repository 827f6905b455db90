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
        // The fragment's own lifecycle, read on each call (the vault state is observed from its
        // onCreate).
        return fragment.getLifecycle();
    }
}
