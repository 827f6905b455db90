/*
 * Fills a notification card from one NotificationItem: the avatar image or icon, the message text,
 * a relative time and colours that depend on whether the item is read. setVariable stores the item
 * and sets bit 0x1, and the constructor's invalidateAll sets bit 0x2. After requestRebind,
 * executeBindings takes and clears the bits and, when either is set, recomputes every view value
 * in one pass. Nothing is observed here, so a change inside an item reaches the views only when
 * setVariable or invalidateAll is called again.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.content.ViewUtilsKt;
import app.notifications2.NotificationItem;
import io.society.R;

/**
 * Binds one notification card. Bit 0x1 means mContactInfo was replaced and bit 0x2 means a full
 * rebind from invalidateAll(); every view update checks the 0x3 mask.
 */
public class CardItemBinding extends ContactHeaderBinding {
    /**
     * Starts with every bit set until the constructor's invalidateAll() replaces it with 0x2;
     * every method below reads or writes it under synchronized(this).
     */
    public long mDirtyFlags = -1L;
    /**
     * Inner layout whose background carries the read or unread colour.
     */
    public final ConstraintLayout mboundView1;

    public CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }

    private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields because this binding registers no LiveData or Observable,
        // which is why onFieldChange always returns false.
        super(bindingComponent, root, 0,
                (ImageView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4]);
        ((MaterialCardView) bindings[0]).setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(R.id.dataBinding, this);
        // Schedules the first pass with bit 0x2, so the views are filled even if setVariable is
        // never called.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing in one locked step means a setVariable that arrives while this pass
        // runs sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works on the same item even if setVariable
        // swaps it meanwhile.
        NotificationItem mContactInfo = this.mContactInfo;
        long contactInfoDirty = dirtyFlags & 0x3L;
        int contactInfoIconResId;
        long contactInfoTimestamp;
        int backgroundColor;
        int nameTextColor;
        int subtitleTextColor;
        float avatarPadding;
        String contactInfoMessage;
        byte[] imageData;
        if (contactInfoDirty != 0L) {
            boolean isRead;
            // A null item falls through to no text, no image bytes, icon 0, timestamp 0 and the
            // unread styling, since isRead stays false.
            if (mContactInfo != null) {
                imageData = mContactInfo.getImageBytes(this.avatarImage);
                contactInfoIconResId = mContactInfo.getIconResId();
                isRead = mContactInfo.isRead;
                contactInfoTimestamp = mContactInfo.timestamp;
                contactInfoMessage = mContactInfo.getMessage(this.nameText);
            } else {
                contactInfoMessage = null;
                imageData = null;
                contactInfoIconResId = 0;
                isRead = false;
                contactInfoTimestamp = 0L;
            }
            if (contactInfoDirty != 0L) {
                long readFlags;
                long colorFlags;
                if (isRead) {
                    readFlags = dirtyFlags | 0x20L | 0x80L;
                    colorFlags = 0x200L;
                } else {
                    readFlags = dirtyFlags | 0x10L | 0x40L;
                    colorFlags = 0x100L;
                }
                dirtyFlags = readFlags | colorFlags;
            }
            boolean noImage = imageData == null;
            // Read items get the list cell background and unread ones the blue highlight; the two
            // text colours below follow the same split between the regular text colour and white.
            backgroundColor = ViewDataBinding.getColorFromResource(this.mboundView1, isRead ? R.color.list_cell_background : R.color.mivivia_blue);
            TextView nameText = this.nameText;
            nameTextColor = isRead ? ViewDataBinding.getColorFromResource(nameText, R.color.miviViaTextColor) : ViewDataBinding.getColorFromResource(nameText, R.color.white);
            TextView subtitleText = this.subtitleText;
            subtitleTextColor = isRead ? ViewDataBinding.getColorFromResource(subtitleText, R.color.miviViaTextColor) : ViewDataBinding.getColorFromResource(subtitleText, R.color.white);
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= noImage ? 0x8L : 0x4L;
            }
            // With no image bytes the avatar is padded by the sm_margin dimension; with an image
            // the padding is zero.
            if (noImage) {
                avatarPadding = this.avatarImage.getResources().getDimension(R.dimen.sm_margin);
            } else {
                avatarPadding = 0.0F;
            }
        } else {
            imageData = null;
            contactInfoMessage = null;
            nameTextColor = 0;
            subtitleTextColor = 0;
            avatarPadding = 0.0F;
            contactInfoTimestamp = 0L;
            backgroundColor = 0;
            contactInfoIconResId = 0;
        }
        // Bits 0x1 and 0x2 both fall in this mask, so any pass that computed values above also
        // writes every view here.
        if ((dirtyFlags & 0x3L) != 0L) {
            this.mboundView1.setBackground(new ColorDrawable(backgroundColor));
            View avatarImage = this.avatarImage;
            // rounds to the nearest pixel but keeps any non-zero padding at least one pixel
            int padding = (int) (0.5F + avatarPadding);
            // For example 8.4 px gives (int) 8.9 = 8 and skips this branch, 0.3 px gives (int) 0.8
            // = 0 and is raised to 1, and -0.3 px gives 0 and becomes -1.
            if (padding == 0) {
                if (avatarPadding == 0.0F) {
                    padding = 0;
                } else if (avatarPadding > 0.0F) {
                    padding = 1;
                } else {
                    padding = -1;
                }
            }
            avatarImage.setPadding(padding, padding, padding, padding);
            // For a null item this receives null bytes and icon 0; what is drawn then is decided
            // inside loadThumbnail.
            ViewUtilsKt.loadThumbnail(this.avatarImage, imageData, contactInfoIconResId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, contactInfoMessage);
            this.nameText.setTextColor(nameTextColor);
            ViewUtilsKt.setRelativeTime(this.subtitleText, contactInfoTimestamp);
            this.subtitleText.setTextColor(subtitleTextColor);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Only variable id 35 is accepted; any other id returns false and leaves the item
        // unchanged.
        if (35 == variableId) {
            this.mContactInfo = (NotificationItem) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(35);
            requestRebind();
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing because 0x2 alone already makes executeBindings refresh
            // every view, so earlier bits add nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
