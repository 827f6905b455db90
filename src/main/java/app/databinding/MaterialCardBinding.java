/*
 * Abstract base for a card item binding that holds the card, its icon and title views, and a
 * ConnectionsItem field for subclasses to bind; it keeps no change flags of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.model.ConnectionsItem;

public abstract class MaterialCardBinding extends ViewDataBinding {
    public static final int INITIAL_VALUE;
    public final MaterialCardView cardView;
    public final ImageView iconView;
    /**
     * Not final and not set by the constructor, so it stays null until assigned.
     */
    public ConnectionsItem item;
    public final TextView titleView;

    static {
        INITIAL_VALUE = 0;
    }

    public MaterialCardBinding(Object component, View rootView, int localFieldCount, MaterialCardView cardView, ImageView iconView, TextView titleView) {
        super(component, rootView, localFieldCount);
        this.cardView = cardView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

}
