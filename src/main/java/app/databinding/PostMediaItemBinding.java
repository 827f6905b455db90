/*
 * Binds a ReplyMediaState to a media row: titleText shows index and progress through the
 * publish_count string, subtitleText shows the name, progressBar shows totalCount, and iconView
 * shows a decoded thumbnail loaded with Glide. The five LiveData fields own bits 0x1 to 0x10, with
 * 0x20 for the view model and 0x40 for invalidate-all. setViewModel and the LiveData callbacks set
 * bits and request a rebind; executeBindings takes and clears them, re-reads the changed sources
 * and updates just the views they feed.
 */
package app.databinding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;

import app.intent.BitmapDecoder;
import app.listener2.AppHelpersKt;
import app.reply.ReplyMediaState;

import io.society.R;

import java.util.Arrays;

public class PostMediaItemBinding extends app.databinding.LoadingBinding  {

    public PostMediaItemBinding(DataBindingComponent bindingComponent, View root) {
        // No views with ids are mapped separately, so all 5 slots come from tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private PostMediaItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 matches the five LiveData slots 0 to 4; the mapped views go to the superclass in
        // its parameter order, with the icon in slot 1.
        super(bindingComponent, root, 5
                , (ConstraintLayout) bindings[0], (TextView) bindings[2]
                , (TextView) bindings[3], (ProgressBar) bindings[4]
                , (ImageView) bindings[1]);
        this.root.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.progressBar.setTag(null);
        this.iconView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is invalidate-all and is contained in every view mask, so this bit alone
                // refreshes all views.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change waits for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 60 is the id of the viewModel variable; any other id is not handled here and returns false.
        if (60 == variableId) {
            setViewModel((app.reply.ReplyMediaState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.reply.ReplyMediaState Item) {
        this.viewModel = Item;
        synchronized(this) {
            // 0x20 marks the viewModel itself, and every per-field mask includes it, so a new viewModel
            // re-reads all five LiveData.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots are 0 thumbnail, 1 index, 2 name, 3 progress and 4 totalCount; an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemThumbnail((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeItemIndex((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeItemName((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeItemProgress((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeItemTotalCount((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemThumbnail(androidx.lifecycle.MutableLiveData ItemThumbnail, int fieldId) {
        // Only fieldId 0, a LiveData value change, sets the bit; returning true lets the base
        // class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIndex(androidx.lifecycle.MutableLiveData ItemIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemName(androidx.lifecycle.MutableLiveData ItemName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemProgress(androidx.lifecycle.MutableLiveData ItemProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTotalCount(androidx.lifecycle.MutableLiveData ItemTotalCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes during the pass set bits for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReplyMediaState viewModel = this.viewModel;
        Bitmap contentsThumbnail = null;
        byte[] itemThumbnailGet;
        int itemIndexGet;
        int itemProgressGet;
        java.lang.String itemNameGet;
        int totalCountGet;

        // 0x7f covers all seven bits; with none set every value stays null or 0.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 is thumbnail, viewModel and invalidate-all.
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData itemThumbnail;
                if (viewModel != null) {
                    // read viewModel.thumbnail
                    itemThumbnail = viewModel.getThumbnail();
                } else {
                    itemThumbnail = null;
                }
                // Registration runs even with null, so the previous viewModel's LiveData is no longer
                // observed.
                updateLiveDataRegistration(0, itemThumbnail);
                if (itemThumbnail != null) {
                    // read viewModel.thumbnail.getValue()
                    itemThumbnailGet = (byte[]) itemThumbnail.getValue();
                } else {
                    itemThumbnailGet = null;
                }
            } else {
                itemThumbnailGet = null;
            }
            // 0x6a is index (0x2), progress (0x8), viewModel and invalidate-all. Both values feed the
            // title, so a change to either re-reads both.
            if ((dirtyFlags & 0x6aL) != 0) {
                LiveData itemIndex;
                LiveData itemProgress;
                if (viewModel != null) {
                    // read viewModel.index
                    itemIndex = viewModel.getIndex();
                    // read viewModel.progress
                    itemProgress = viewModel.getProgress();
                } else {
                    itemIndex = null;
                    itemProgress = null;
                }
                updateLiveDataRegistration(1, itemIndex);
                updateLiveDataRegistration(3, itemProgress);
                java.lang.Integer itemIndexValue = itemIndex != null ? (java.lang.Integer) itemIndex.getValue() : null;
                java.lang.Integer itemProgressValue = itemProgress != null ? (java.lang.Integer) itemProgress.getValue() : null;
                // A missing viewModel or value unboxes to 0.
                itemIndexGet = safeUnbox(itemIndexValue);
                itemProgressGet = safeUnbox(itemProgressValue);
            } else {
                itemIndexGet = 0;
                itemProgressGet = 0;
            }
            // 0x64 is name, viewModel and invalidate-all.
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData itemName;
                if (viewModel != null) {
                    // read viewModel.name
                    itemName = viewModel.getName();
                } else {
                    itemName = null;
                }
                updateLiveDataRegistration(2, itemName);
                if (itemName != null) {
                    // read viewModel.name.getValue()
                    itemNameGet = (java.lang.String) itemName.getValue();
                } else {
                    itemNameGet = null;
                }
            } else {
                itemNameGet = null;
            }
            // 0x70 is totalCount, viewModel and invalidate-all.
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData itemTotalCount;
                if (viewModel != null) {
                    // read viewModel.totalCount
                    itemTotalCount = viewModel.getTotalCount();
                } else {
                    itemTotalCount = null;
                }
                updateLiveDataRegistration(4, itemTotalCount);
                totalCountGet = safeUnbox(itemTotalCount != null ? (java.lang.Integer) itemTotalCount.getValue() : null);
            } else {
                totalCountGet = 0;
            }
        } else {
            totalCountGet = 0;
            itemIndexGet = 0;
            itemProgressGet = 0;
            itemThumbnailGet = null;
            itemNameGet = null;
        }
        if ((dirtyFlags & 0x6aL) != 0) {
            TextView titleText = this.titleText;
            // For example, index 2 and progress 5 format publish_count with 2 then 5; a null value
            // shows as 0.
            titleText.setText(titleText.getResources().getString(R.string.publish_count, Integer.valueOf(itemIndexGet), Integer.valueOf(itemProgressGet)));
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextView subtitleText = this.subtitleText;
            // names marked as camera videos show a fixed caption instead of the name
            if (itemNameGet != null && kotlin.text.StringsKt.contains(itemNameGet, "Society_Video", false)) {
                subtitleText.setText(R.string.video_from_camera);
            } else {
                subtitleText.setText(itemNameGet);
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // totalCount, not progress, drives the progress bar.
            this.progressBar.setProgress(totalCountGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            ImageView iconView = this.iconView;
            // Arrays.hashCode returns 0 for null, so a missing thumbnail hashes to 0 and is loaded
            // once until bytes arrive.
            int thumbnailHash = Arrays.hashCode(itemThumbnailGet);
            // the hash of the bound data is kept in a view tag so unchanged data is not loaded again
            Object tag = iconView.getTag(iconView.getId());
            if (!(tag instanceof Integer) || thumbnailHash != ((Number) tag).intValue()) {
                // The bytes are decoded through BitmapDecoder to a size from numberToPx(64.0);
                // with no bytes, the null contentsThumbnail is passed to Glide.
                Bitmap thumbnailBitmap = itemThumbnailGet != null
                        ? BitmapDecoder.INSTANCE.decodeSampled(itemThumbnailGet, AppHelpersKt.numberToPx(Double.valueOf(64.0)), true)
                        : contentsThumbnail;
                // The tag is updated before the load, so a later pass with the same bytes skips
                // it.
                iconView.setTag(iconView.getId(), Integer.valueOf(thumbnailHash));
                // The image is centre-cropped with corners rounded by numberToPx(4.0), and
                // image_missing serves as the error image.
                Glide.with(iconView.getContext())
                        .load(thumbnailBitmap).centerCrop().error(R.drawable.image_missing).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppHelpersKt.numberToPx(4.0))).into(iconView);
            }
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces them with 0x40.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.thumbnail
        flag 1 (0x2L): viewModel.index
        flag 2 (0x4L): viewModel.name
        flag 3 (0x8L): viewModel.progress
        flag 4 (0x10L): viewModel.totalCount
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
