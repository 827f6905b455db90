package app.ui.listeners2;

import android.content.Intent;

import androidx.lifecycle.z_2;

public interface ActivityResultListener {
    /**
     * Carries the three Activity.onActivityResult values plus a z_2 argument.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, z_2 assembler);
}
