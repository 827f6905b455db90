/*
 * Binds an ImageMediaViewModel to a zoomable image screen: image bytes are loaded into touchImage
 * with Glide, transferFinished toggles between the placeholder and content layouts, and
 * progressBar shows progress and is visible while imageData is null. Each of the four LiveData
 * fields owns a dirty bit, and two more bits cover the view model and invalidate-all. setViewModel
 * and the LiveData callbacks set bits and request a rebind; executeBindings takes and clears them,
 * re-reads the changed sources and updates only the affected views. The full image is preferred
 * over the thumbnail, and a hash kept in the image view's tag skips reloading bytes already shown.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.intent.ViewBindings;

import io.society.R;
import io.society.ui.common.ImageMediaViewModel;

import java.util.Arrays;

public class ImageMediaItemBinding extends ImageMediaBinding  {

    /**
     * Views with ids but no expressions, placed in binding slots 5 and 6.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvImageType, 5);
        sViewsWithIds.put(R.id.tvImageDeleted, 6);
    }

    public ImageMediaItemBinding(DataBindingComponent bindingComponent, View root) {
        // 7 slots: 0 to 4 are tagged views, and 5 and 6 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ImageMediaItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the LiveData slots 0 to 3; slot 6 (tvImageDeleted) goes to the
        // imageDeletedText parameter and slot 5 (tvImageType) goes to statusText.
        super(bindingComponent, root, 4
                , (com.ortiz.touchview.TouchImageView) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[3], (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]);
        this.touchImage.setTag(null);
        this.placeholderLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is contained in every view mask below, so this bit alone refreshes all
                // views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 78 is the viewModel variable id; any other id returns false.
        if (78 == variableId) {
            setViewModel((io.society.ui.common.ImageMediaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(io.society.ui.common.ImageMediaViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // The view-model bit is contained in every view mask, so a new view model re-reads all
            // four LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots are 0 thumbnailData, 1 progress, 2 transferFinished and 3 imageData; an unknown
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelThumbnailData((LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelProgress((LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelTransferFinished((LiveData) object, fieldId);
            case 3 :
                return onChangeViewModelImageData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelThumbnailData(LiveData ViewModelThumbnailData, int fieldId) {
        // Only fieldId 0, a LiveData value change, sets the thumbnail bit; returning true lets the
        // base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(LiveData ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTransferFinished(LiveData ViewModelTransferFinished, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImageData(LiveData ViewModelImageData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the pass
            // land in the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.society.ui.common.ImageMediaViewModel viewModel = this.viewModel;
        byte[] viewModelThumbnailDataGet;
        byte[] viewModelImageDataGet;
        boolean viewModelImageDataMissing;
        int viewModelProgressGet;
        boolean viewModelTransferFinishedGet;
        boolean viewModelTransferNotFinished;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x39 covers thumbnail (0x1), imageData (0x8), the view model and invalidate-all;
            // both byte sources are read together because the image choice below needs both.
            if ((dirtyFlags & 0x39L) != 0) {
                LiveData viewModelThumbnailData;
                LiveData viewModelImageData;
                if (viewModel != null) {
                    // read viewModel.thumbnailData
                    viewModelThumbnailData = viewModel.thumbnailData;
                    // read viewModel.imageData
                    viewModelImageData = viewModel.imageData;
                } else {
                    viewModelThumbnailData = null;
                    viewModelImageData = null;
                }
                // Registering null sources stops observing the previous view model's LiveData.
                updateLiveDataRegistration(0, viewModelThumbnailData);
                updateLiveDataRegistration(3, viewModelImageData);

                if (viewModelThumbnailData != null) {
                    // read viewModel.thumbnailData.getValue()
                    viewModelThumbnailDataGet = (byte[]) viewModelThumbnailData.getValue();
                } else {
                    viewModelThumbnailDataGet = null;
                }
                if (viewModelImageData != null) {
                    // read viewModel.imageData.getValue()
                    viewModelImageDataGet = (byte[]) viewModelImageData.getValue();
                } else {
                    viewModelImageDataGet = null;
                }

                // read viewModel.imageData.getValue() == null
                if ((dirtyFlags & 0x38L) != 0 && viewModelImageDataGet == null) {
                    viewModelImageDataMissing = true;
                } else {
                    viewModelImageDataMissing = false;
                }
            } else {
                viewModelThumbnailDataGet = null;
                viewModelImageDataGet = null;
                viewModelImageDataMissing = false;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData viewModelProgress;
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.progress;
                } else {
                    viewModelProgress = null;
                }
                updateLiveDataRegistration(1, viewModelProgress);
                // A null progress LiveData or value becomes 0.
                viewModelProgressGet = safeUnbox(viewModelProgress != null ? (java.lang.Integer) viewModelProgress.getValue() : null);
            } else {
                viewModelProgressGet = 0;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData viewModelTransferFinished;
                if (viewModel != null) {
                    // read viewModel.transferFinished
                    viewModelTransferFinished = viewModel.transferFinished;
                } else {
                    viewModelTransferFinished = null;
                }
                updateLiveDataRegistration(2, viewModelTransferFinished);
                viewModelTransferFinishedGet = safeUnbox(viewModelTransferFinished != null ? (java.lang.Boolean) viewModelTransferFinished.getValue() : null);
                // A null transferFinished unboxes to false, so the placeholder shows and the
                // content is hidden.
                viewModelTransferNotFinished = safeUnbox(!viewModelTransferFinishedGet);
            } else {
                viewModelTransferFinishedGet = false;
                viewModelTransferNotFinished = false;
            }
        } else {
            viewModelTransferFinishedGet = false;
            viewModelThumbnailDataGet = null;
            viewModelImageDataGet = null;
            viewModelProgressGet = 0;
            viewModelImageDataMissing = false;
            viewModelTransferNotFinished = false;
        }
        // For example, imageData null with a thumbnail present gives the thumbnail's hash; when
        // the full image arrives later its hash differs, so it is loaded over the thumbnail. With
        // neither present, dataHash is -1.
        if ((dirtyFlags & 0x39L) != 0) {
            ImageView touchImage = this.touchImage;
            Integer imageDataHash;
            if (viewModelImageDataGet == null) {
                imageDataHash = null;
            } else {
                imageDataHash = Arrays.hashCode(viewModelImageDataGet);
            }
            // the full image wins over the thumbnail; -1 stands for no data at all
            int dataHash;
            if (imageDataHash == null) {
                if (viewModelThumbnailDataGet == null) {
                    dataHash = -1;
                } else {
                    dataHash = Arrays.hashCode(viewModelThumbnailDataGet);
                }
            } else {
                dataHash = imageDataHash;
            }
            // the hash of the bound data is kept in a view tag so unchanged data is not loaded again
            Object tag = touchImage.getTag(touchImage.getId());
            // The tag is keyed by the view's own id; on the first pass it is absent, so a load
            // starts whenever there is data.
            if (!(tag instanceof Integer) || dataHash != ((Number) tag).intValue()) {
                touchImage.setTag(touchImage.getId(), Integer.valueOf(dataHash));
                RequestManager requestManager = Glide.with(touchImage.getContext());
                RequestBuilder<Drawable> requestBuilder;
                // When dataHash is -1 (no bytes), the tag is updated but no request is made.
                if (viewModelImageDataGet != null) {
                    requestBuilder = requestManager.asDrawable().load(viewModelImageDataGet);
                    requestBuilder.into(touchImage);
                } else if (viewModelThumbnailDataGet != null) {
                    requestBuilder = requestManager.asDrawable().load(viewModelThumbnailDataGet);
                    requestBuilder.into(touchImage);
                }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The placeholder and content layouts take opposite states of transferFinished.
            ViewBindings.setVisibleOrInvisible(this.placeholderLayout, viewModelTransferNotFinished);
            ViewBindings.setVisibleOrInvisible(this.contentLayout, viewModelTransferFinishedGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // The progress bar is shown only while imageData is null.
            ViewBindings.setVisibleOrInvisible(this.progressBar, viewModelImageDataMissing);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.progressBar.setProgress(viewModelProgressGet);
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces them with 0x20.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.thumbnailData
        flag 1 (0x2L): viewModel.progress
        flag 2 (0x4L): viewModel.transferFinished
        flag 3 (0x8L): viewModel.imageData
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
