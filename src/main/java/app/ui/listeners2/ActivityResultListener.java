package app.ui.listeners2;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

public interface ActivityResultListener {
    /**
     * Carries the three Activity.onActivityResult values plus a LifecycleOwner argument.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, LifecycleOwner assembler);
}
