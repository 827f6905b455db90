/*
 * Binds one connection item to a card. Elevation and stroke mark connected items. The icon shows
 * the item's image bytes loaded with Glide, or a letter tile built from the name. The title shows
 * the name over a fade background chosen by whether the item is enabled. setVariable stores the
 * item and schedules a rebind; executeBindings reads the item once, records the branches it took
 * as extra dirty bits, and writes every view when the item or a full invalidate is pending. A
 * click sends the item to its own details callback.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import app.intent.LetterTileRenderer;
import app.model.ConnectionsItem;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import io.society.R;

import java.util.Arrays;

public class UserCardBinding extends MaterialCardBinding {
    /**
     * Reused across binds; only its item changes.
     */
    public UserCardClickListener clickListener;
    /**
     * 0x1 marks a new item and 0x2 a full invalidate, while 0x4 to 0x200 only record branches
     * within executeBindings. All bits start set until invalidateAll runs.
     */
    public long dirtyFlags = -1L;

    public UserCardBinding(final DataBindingComponent dataBindingComponent, final View view) {
        // Three slots (card, icon and title), each found by its binding tag, which the constructor
        // then clears.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, null));
    }

    // Takes the views mapped once by mapBindings
    private UserCardBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] boundViews) {
        super(dataBindingComponent, view, 0,
                (MaterialCardView) boundViews[0],
                (ImageView) boundViews[1],
                (TextView) boundViews[2]
        );
        this.cardView.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(final int i, final Object object, final int j) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ConnectionsItem item = this.item;
        final long itemFlags = dirtyFlags & 0x3L;
        byte[] payload;
        String username;
        UserCardClickListener clickListener;
        boolean usernameMissing;
        int strokeColor;
        float connectionCardElevation;
        // With a null item the listener is null, so the card's click listener is removed, and the
        // name counts as missing.
        if (itemFlags != 0L) {
            boolean connected;
            if (item != null) {
                payload = item.getPayload();
                username = item.getName();
                connected = item.getConnected();
                clickListener = this.clickListener;
                if (clickListener == null) {
                    clickListener = new UserCardClickListener();
                    this.clickListener = clickListener;
                }
                clickListener.item = item;
            } else {
                payload = null;
                clickListener = null;
                username = null;
                connected = false;
            }
            if (itemFlags != 0L) {
                if (connected) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x100L;
                }
            }
            usernameMissing = (username == null);
            // Connected items get a coloured stroke and the selected elevation; other items get a
            // transparent stroke and the zero dimension.
            strokeColor = connected
                    ? ViewDataBinding.getColorFromResource(this.cardView, R.color.mivivia_blue)
                    : ViewDataBinding.getColorFromResource(this.cardView, R.color.transparent);
            connectionCardElevation = this.cardView.getResources().getDimension(
                    connected ? R.dimen.connections_item_selected_elevation : R.dimen.zero);
            if ((dirtyFlags & 0x3L) != 0x0L) {
                if (usernameMissing) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            connectionCardElevation = 0.0f;
            payload = null;
            usernameMissing = false;
            strokeColor = 0;
            clickListener = null;
            username = null;
        }
        final long backgroundFlags = dirtyFlags & 0x40L;
        Drawable drawable;
        // 0x40 is set only when the name is present, so a nameless item skips the background
        // lookup.
        if (backgroundFlags != 0x0L) {
            boolean showDefaultIcon;
            if (item != null) {
                showDefaultIcon = item.getEnabled();
            } else {
                showDefaultIcon = false;
            }
            if (backgroundFlags != 0x0L) {
                dirtyFlags |= showDefaultIcon ? 0x8L : 0x4L;
            }
            // Enabled items get the blue-tinted fade, others the plain one.
            drawable = AppCompatResources.getDrawable(this.titleView.getContext(), showDefaultIcon ? R.drawable.dark_fade_up_dark_to_transparent_blue : R.drawable.dark_fade_up_dark_to_transparent);
        } else {
            drawable = null;
        }
        final long bindFlags = dirtyFlags & 0x3L;
        // A missing name, or no pending item change, leaves the title without a background.
        if (bindFlags == 0x0L || usernameMissing) {
            drawable = null;
        }
        if (bindFlags != 0x0L) {
            this.cardView.setCardElevation(connectionCardElevation);
            this.cardView.setStrokeColor(strokeColor);
            this.cardView.setOnClickListener(clickListener);
            final ImageView iconView = this.iconView;
            if (payload != null) {
                // The view tag holds the payload hash so an unchanged image is not loaded again
                final int hashCode = Arrays.hashCode(payload);
                final Object tag = iconView.getTag(iconView.getId());
                if (!(tag instanceof Integer) || hashCode != ((Number) tag).intValue()) {
                    iconView.setTag(iconView.getId(), Integer.valueOf(hashCode));
                    Glide.with(iconView.getContext()).asDrawable().load(payload).into(iconView);
                }
            } else {
                final Context context = iconView.getContext();
                // Clearing the hash tag forces the next item with image bytes to load. Clearing
                // Glide stops a load still aimed at this reused view before the letter tile is
                // set.
                iconView.setTag(iconView.getId(), null);
                Glide.with(context).clear(iconView);
                // The letter tile is 150 by 150 and is built from the item's name, which is null
                // when the item is null.
                iconView.setImageBitmap(LetterTileRenderer.instance.createLetterTile(context, 150, 150, username));
            }
            this.titleView.setBackground(drawable);
            TextViewBindingAdapter.setText(this.titleView, username);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies in the 0x3 mask, so the next pass rewrites every view.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(final int n, final Object variable) {
        // Variable id 16 is the item. Bit 0x1 is set after the item is stored, so the scheduled
        // pass sees the new value; a value of another type throws ClassCastException.
        if (16 == n) {
            this.item = (ConnectionsItem) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            this.notifyPropertyChanged(16);
            this.requestRebind();
            return true;
        }
        return false;
    }

    /**
     * Holds the item from the latest bind; onClick passes that item to the callback returned by
     * its own getDetails.
     */
    public static class UserCardClickListener implements View.OnClickListener {
        public ConnectionsItem item;

        @Override
        public void onClick(final View view) {
            final ConnectionsItem item = this.item;
            item.getDetails().onItemChanged(item);
        }
    }
}
