/*
 * Observer created on behalf of an ImageMediaFragment, holding that fragment and an integer kind
 * that selects a branch in onChanged.
 */
package app.media2;

import androidx.lifecycle.Observer;

import ui.signet.AppConfig;

public final class ChatStateListener implements Observer {
    public final int kind;
    public final ImageMediaFragment owner;

    public ChatStateListener(ImageMediaFragment imageMediaFragment, int kind) {
        this.kind = kind;
        this.owner = imageMediaFragment;
    }

    @Override
    public final void onChanged(Object o) {
        // Both variants only read the same values and otherwise ignore the update.
        switch (this.kind) {
            // Kind 0 has its own case, and every other kind value falls through to default.
            case 0: {
                int flag = ImageMediaFragment.DEFAULT_FLAG;
                int versionCode = AppConfig.VERSION_CODE;
                return;
            }
            default: {
                int flag = ImageMediaFragment.DEFAULT_FLAG;
                int versionCode = AppConfig.VERSION_CODE;
                return;
            }
        }
    }
}
