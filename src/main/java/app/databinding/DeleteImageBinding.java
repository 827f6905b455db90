/*
 * Binds a delete-image row by taking preview bytes from the assigned PostImageItem's cell and
 * pushing them into the icon image. Assigning the item through setVariable, or calling
 * invalidateAll, sets a dirty bit and requests a rebind. executeBindings later reads and clears
 * the bits under the object lock, and touches the view only when bit 1 or bit 2 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.intent.ViewBindings;
import app.message.BodyPartItem;
import io.society.R;
import app.feed.PostImageItem;

public class DeleteImageBinding extends ImageTextBinding {
    /**
     * Puts the delete button's id at binding slot 2, so mapBindings stores it there; the
     * constructor reads slot 0 as the root layout and slot 1 as the icon.
     */
    public static final SparseIntArray indexedViews = new SparseIntArray();
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to bit 2. Bit
     * 1 marks a newly assigned item.
     */
    public long dirtyFlags = -1L;

    static {
        indexedViews.put(R.id.btnDeleteImage, 2);
    }

    public DeleteImageBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, indexedViews));
    }

    private DeleteImageBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 2 goes up as the text view and slot 1 as the icon; the 0 means this binding
        // observes no fields.
        super(component, view, 0, (TextView) bindings[2], (ImageView) bindings[1]);
        this.iconImage.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PostImageItem postImageItem = this.cardViewModel;
        byte[] previewBytes = null;
        // Mask 3 covers both bits, so either a new item or a full invalidation re-reads the bytes.
        // A null item or a null cell leaves the bytes null.
        if ((j & 3L) != 0L) {
            BodyPartItem bodyPartItem = postImageItem != null ? postImageItem.cell : null;
            if (bodyPartItem != null) {
                previewBytes = bodyPartItem.getPreviewBytes();
            }
        }
        if ((j & 3L) != 0L) {
            ViewBindings.setImageBytes(this.iconImage, previewBytes, previewBytes);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Always false, because with no observed fields nothing here can mark the binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Only variable id 32 is accepted; any other id returns false and leaves the state
        // untouched.
        if (32 != i) {
            return false;
        }
        this.cardViewModel = (PostImageItem) obj;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(32);
        requestRebind();
        return true;
    }
}
