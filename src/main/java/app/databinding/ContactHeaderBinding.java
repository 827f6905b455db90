/*
 * Abstract data-binding base for a contact header row. It keeps the avatar image and the name and
 * subtitle text views in final fields, and leaves the public mContactInfo NotificationItem for
 * callers to assign directly. The constructor passes the binding component, root and local field
 * count to ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.notifications2.NotificationItem;

public abstract class ContactHeaderBinding extends ViewDataBinding  {

    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView subtitleText;
    public NotificationItem mContactInfo;

    public ContactHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatarImage, TextView nameText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }

    public static final int NO_ID = 0;

    /** Read by NotificationAdapter before it inflates, only to have this class initialised. */
    public static int initGuard;
}
