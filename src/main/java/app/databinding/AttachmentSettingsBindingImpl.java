/*
 * Binds one attachment's preview image from its PostImageItem. The constructor maps the layout's
 * views into slots, stores them through the base class and marks the binding dirty. setVariable
 * stores the item and sets bit 0x1. executeBindings later takes the dirty bits under the lock and,
 * when either bit of 0x3 is set, loads a thumbnail from the item's cell. No observable is
 * registered, so only setVariable and invalidateAll start a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.switchmaterial.SwitchMaterial;

import io.society.R;

import app.feed.PostImageItem;
import app.message.BodyPartItem;
import app.content.ViewUtilsKt;

public class AttachmentSettingsBindingImpl extends AttachmentSettingsBinding {
    /**
     * Maps view ids to slots in the array mapBindings fills: btnDeleteImage goes to slot 2 and
     * switchAllowDownloads to slot 3, while slot 0 (the root ConstraintLayout) and slot 1 (the
     * preview) are found by their binding tags rather than by id.
     */
    public static final SparseIntArray viewIdIndex;
    public long dirtyFlags;

    static {
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.btnDeleteImage, 2);
        viewIdIndex.put(R.id.switchAllowDownloads, 3);
    }

    public AttachmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the slot count, one for each of the four views the private constructor casts or
        // clears.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdIndex));
    }

    // Views are mapped once and handed on, so the layout is walked only a single time
    private AttachmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[2],
                (ImageView) bindings[1],
                (SwitchMaterial) bindings[3]);
        // Every bit is set here, and invalidateAll below replaces the whole mask with 0x2.
        this.dirtyFlags = -1;
        // Clears the tag mapBindings read, so the view carries no binding marker afterwards.
        this.imagePreview.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets DataBindingUtil.getBinding find this binding from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the dirty bits in one locked step, so a change that arrives while views
        // are being updated sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int settingsViewModelCellIconResource = 0;
        PostImageItem settingsViewModel = this.settingsViewModel;
        byte[] settingsViewModelCellGetPreviewBytes = null;
        // 0x3 covers both bits, 0x1 from setVariable and 0x2 from invalidateAll, so either a new
        // item or a full refresh reloads the thumbnail; with a null item or a null cell,
        // loadThumbnail still runs with null bytes and icon resource 0.
        if ((dirtyFlags & 0x3L) != 0) {
            BodyPartItem settingsViewModelCell = null;
            if (settingsViewModel != null) {
                settingsViewModelCell = settingsViewModel.cell;
            }
            if (settingsViewModelCell != null) {
                // The icon lookup needs a Context, which is taken from the root view.
                settingsViewModelCellIconResource = settingsViewModelCell.getIconResource(getRoot().getContext());
                settingsViewModelCellGetPreviewBytes = settingsViewModelCell.getPreviewBytes();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewUtilsKt.loadThumbnail(this.imagePreview, settingsViewModelCellGetPreviewBytes, settingsViewModelCellIconResource);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // 32 is the one variable id this binding accepts; any other id leaves state untouched and
        // returns false so the caller knows nothing was applied.
        if (32 == variableId) {
            this.settingsViewModel = (PostImageItem) value;
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(32);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending 0x1 is dropped, but 0x2 alone still passes
            // the 0x3 test in executeBindings and the same work runs.
            this.dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // With zero local fields registered there is no observable to report on, so every change
        // notice is ignored.
        return false;
    }

}
