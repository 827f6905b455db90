package warning;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/**
 * Clicks of the screen shown while ADB is on. Kind 0 opens the developer settings where ADB is
 * turned off, 1 closes the app, 2 opens the web address that the tapped text shows.
 */
public final class UnableToRunClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public UnableToRunClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                break;
            case 1:
                activity.finishAffinity();
                break;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) view).getText().toString())));
                break;
        }
    }
}
