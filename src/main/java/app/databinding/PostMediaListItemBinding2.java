/*
 * Binds one media entry of a list to its views: a decoded preview image that may be blurred, a
 * thumbnail whose visibility depends on playable, a caption with the media type name, and a
 * warning layout. These are driven by five LiveData values and a body-part item on
 * PostMediaListItemViewModel. LiveData changes arrive in onFieldChange as dirty bits.
 * executeBindings takes and clears them, re-reads and re-registers only the sources behind the set
 * bits, and updates just the affected views. The image goes to Coil, with a hash kept in the
 * view's tag so an unchanged image is not loaded again.
 */
package app.databinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import coil.target.ImageViewTarget;

import app.intent.ViewBindings;
import app.message.BodyPartItem;
import app.util3.BitmapExtensionsKt;
import io.society.R;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;
import media.effects.BlurTransformation;

import java.util.Arrays;
import java.util.List;

public class PostMediaListItemBinding2 extends PostMediaListItemBinding {

    /**
     * The views ivSensitiveContent and tvSensitiveContent have no tags and go into slots 6 and 7.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.ivSensitiveContent, 6);
        viewIdMap.put(R.id.tvSensitiveContent, 7);
    }

    /**
     * Bits: 1 trigger, 2 expanded, 4 playable, 8 mediaTypeName, 16 visible (local fields 0 to 4),
     * 32 view model set, 64 full rebind. executeBindings adds 128 (triggered) or 256 (not
     * triggered) to its copy.
     */
    public long mDirtyFlags;

    /**
     * These views are held here rather than in the base class and are taken from slots 1, 2 and 5.
     */
    public final TextView descriptionText;
    public final LinearLayout warningLayout;
    public final LinearLayout contentLayout;

    public PostMediaListItemBinding2(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 8, null, viewIdMap));
    }

    private PostMediaListItemBinding2(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Five observable slots, one per LiveData registered in executeBindings.
        super(bindingComponent, rootView, 5, (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[6], (TextView) bindings[7]);
        this.mDirtyFlags = -1L;
        this.thumbnail.setTag((Object) null);
        this.removeIcon.setTag((Object) null);
        ((ConstraintLayout) bindings[0]).setTag((Object) null);
        this.descriptionText = (TextView) bindings[1];
        this.descriptionText.setTag((Object) null);
        this.warningLayout = (LinearLayout) bindings[2];
        this.warningLayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[5];
        this.contentLayout.setTag((Object) null);
        rootView.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // Each local field reacts only to fieldId 0 and sets the bit matching its index, 1 shifted
        // left by mLocalFieldId; for example, local field 3 (mediaTypeName) sets 8.
        switch (mLocalFieldId) {
            case 0:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 1:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case 2:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case 3:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case 4:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 31 is the view model. Bit 32 is in every source mask of executeBindings, so all
        // sources are re-read and registered against the new view model.
        boolean variableSet = true;
        if (31 == variableId) {
            this.viewModel = (PostMediaListItemViewModel) variable;
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            notifyPropertyChanged(31);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 64 and drops the other bits; like 32, bit 64 is in every source mask.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        boolean triggered;
        boolean notTriggered;
        String mediaTypeName;
        boolean visible;
        int iconResource;
        byte[] previewBytes;
        boolean expanded;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostMediaListItemViewModel viewModel = this.viewModel;
        // 127 covers all seven raw bits; after this block, only the derived bits 128 and 256
        // decide whether playable is read.
        if ((127 & dirtyFlags) != 0) {
            // 101 is trigger, playable, view model and full rebind. Playable is included because
            // the thumbnail needs both values.
            long triggerFlags = dirtyFlags & 101;
            if (triggerFlags != 0) {
                LiveData target;
                if (viewModel != null) {
                    target = viewModel.trigger;
                } else {
                    target = null;
                }
                updateLiveDataRegistration(0, target);
                // safeUnbox maps a missing value to false, so a null trigger counts as not
                // triggered.
                triggered = ViewDataBinding.safeUnbox(target != null ? (Boolean) target.getValue() : null);
                notTriggered = !triggered;
                if (triggerFlags != 0) {
                    if (notTriggered) {
                        // 256 means not triggered, the only case in which playable is read below.
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
            } else {
                triggered = false;
                notTriggered = false;
            }
            if ((98 & dirtyFlags) != 0) {
                LiveData expandedData;
                if (viewModel != null) {
                    expandedData = viewModel.expanded;
                } else {
                    expandedData = null;
                }
                updateLiveDataRegistration(1, expandedData);
                expanded = ViewDataBinding.safeUnbox(expandedData != null ? (Boolean) expandedData.getValue() : null);
            } else {
                expanded = false;
            }
            if ((104 & dirtyFlags) != 0) {
                LiveData mediaTypeNameData;
                if (viewModel != null) {
                    mediaTypeNameData = viewModel.mediaTypeName;
                } else {
                    mediaTypeNameData = null;
                }
                updateLiveDataRegistration(3, mediaTypeNameData);
                if (mediaTypeNameData != null) {
                    mediaTypeName = (String) mediaTypeNameData.getValue();
                } else {
                    mediaTypeName = null;
                }
            } else {
                mediaTypeName = null;
            }
            if ((112 & dirtyFlags) != 0) {
                LiveData visibleData;
                if (viewModel != null) {
                    visibleData = viewModel.visible;
                } else {
                    visibleData = null;
                }
                updateLiveDataRegistration(4, visibleData);
                visible = ViewDataBinding.safeUnbox(visibleData != null ? (Boolean) visibleData.getValue() : null);
            } else {
                visible = false;
            }
            // 97 is trigger, view model and full rebind. The image also depends on trigger,
            // because triggered selects the blurred request.
            if ((97 & dirtyFlags) != 0) {
                BodyPartItem bodyPartItem;
                if (viewModel != null) {
                    bodyPartItem = viewModel.bodyPartItem;
                } else {
                    bodyPartItem = null;
                }
                if (bodyPartItem != null) {
                    // The icon resource is resolved with the root view's context; 0 and null are
                    // the defaults when no item exists.
                    iconResource = bodyPartItem.getIconResource(getRoot().getContext());
                    previewBytes = bodyPartItem.getPreviewBytes();
                } else {
                    iconResource = 0;
                    previewBytes = null;
                }
            } else {
                iconResource = 0;
                previewBytes = null;
            }
        } else {
            expanded = false;
            iconResource = 0;
            triggered = false;
            mediaTypeName = null;
            visible = false;
            previewBytes = null;
            notTriggered = false;
        }
        boolean playable;
        if ((256 & dirtyFlags) != 0) {
            LiveData<Boolean> playableData;
            if (viewModel != null) {
                playableData = viewModel.playable;
            } else {
                playableData = null;
            }
            updateLiveDataRegistration(2, playableData);
            playable = ViewDataBinding.safeUnbox(playableData != null ? playableData.getValue() : null);
        } else {
            playable = false;
        }
        long playableFlags = 101 & dirtyFlags;
        // The thumbnail shows only when playable is true and trigger is false; trigger true with
        // playable true still hides it.
        if (playableFlags == 0 || !notTriggered) {
            playable = false;
        }
        if (playableFlags != 0) {
            ViewBindings.setVisibleOrGone(this.thumbnail, playable);
        }
        if ((97 & dirtyFlags) != 0) {
            ImageView imageView = this.removeIcon;
            // Without preview bytes, the icon drawable is drawn at its intrinsic size into a
            // bitmap and encoded to bytes, so both cases go through the same decoding. A zero icon
            // resource or a missing drawable leaves no bytes and makes no image request.
            if (previewBytes == null) {
                Context context = imageView.getContext();
                Drawable drawable = iconResource != 0 ? androidx.core.content.ContextCompat.getDrawable(context, iconResource) : null;
                if (drawable == null) {
                    previewBytes = null;
                } else {
                    previewBytes = BitmapExtensionsKt.toBytesWithDefault(androidx.core.graphics.drawable.DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null), 0, 1);
                }
            }
            if (previewBytes != null) {
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                // The first decode reads only the width and height and allocates no pixels.
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length, boundsOptions);
                // Example: a 3000x2000 preview gives 3000 / 1024 = 2, so it is decoded at half
                // size. A longer side up to 2047 pixels gives 0 or 1 and is decoded at full size.
                int sampleSize = Math.max(boundsOptions.outHeight, boundsOptions.outWidth) / 1024;
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize <= 1 ? 1 : sampleSize;
                Bitmap bitmap = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length, decodeOptions);
                int bytesHash = Arrays.hashCode(previewBytes);
                // Adding the trigger's hash makes the same bytes count as a new image when the
                // blur state changes, so the request is redone with or without blur.
                int viewHash = Boolean.hashCode(triggered) + bytesHash;
                // The view keeps the hash of what it shows, so the same image is not loaded twice
                Object tag = imageView.getTag(imageView.getId());
                if (!(tag instanceof Integer) || viewHash != ((Number) tag).intValue()) {
                    // The log message is built only when timber.log.Timber.treeCount() returns more than zero.
                    if (timber.log.Timber.treeCount() > 0) {
                        int id = imageView.getId();
                        Object previousTag = imageView.getTag(imageView.getId());
                        timber.log.Timber.d("HashCode (" + id + ")= " + viewHash + " != " + previousTag);
                    }
                    // Stores the new hash before enqueueing, so a later rebind with the same bytes
                    // and trigger skips the request.
                    imageView.setTag(imageView.getId(), Integer.valueOf(viewHash));
                    Context context = imageView.getContext();
                    coil.ImageLoader imageLoader = coil.Coil.imageLoader(context);
                    Context requestContext = imageView.getContext();
                    coil.request.ImageRequest.Builder requestBuilder;
                    // When triggered, the same bitmap is loaded through a single
                    // BlurTransformation with the fixed arguments shown.
                    if (triggered) {
                        requestBuilder = new coil.request.ImageRequest.Builder(requestContext);
                        requestBuilder.data(bitmap);
                        requestBuilder.target(new ImageViewTarget(imageView));
                        coil.transform.Transformation[] transformations = new coil.transform.Transformation[1];
                        Context blurContext = imageView.getContext();
                        int argb = Color.argb(66, 0, 0, 255);
                        transformations[0] = new BlurTransformation(blurContext, 25.0F, 10.0F, argb);
                        List list = kotlin.collections.ArraysKt.asList(transformations);
                        requestBuilder.transformations(kotlin.collections.CollectionsKt.toList(list));
                    } else {
                        requestBuilder = new coil.request.ImageRequest.Builder(requestContext);
                        requestBuilder.data(bitmap);
                        requestBuilder.target(new ImageViewTarget(imageView));
                    }
                    // The request runs asynchronously through Coil's image loader for this
                    // context, and ImageViewTarget delivers the result into imageView.
                    imageLoader.enqueue(requestBuilder.build());
                } else if (timber.log.Timber.treeCount() > 0) {
                    int id = imageView.getId();
                    Object previousTag = imageView.getTag(imageView.getId());
                    timber.log.Timber.d("HashCode (" + id + ")= " + viewHash + " == " + previousTag);
                }
            }
            // contentLayout follows the trigger alone; it sits in this block because it shares
            // mask 97.
            ViewBindings.setVisibleOrGone(this.contentLayout, triggered);
        }
        if ((dirtyFlags & 112) != 0) {
            // descriptionText's visibility follows visible, while its text is set separately from
            // mediaTypeName below.
            ViewBindings.setVisibleOrGone(this.descriptionText, visible);
        }
        if ((dirtyFlags & 104) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, mediaTypeName);
        }
        if ((98 & dirtyFlags) != 0) {
            // warningLayout is shown or removed from the layout according to expanded.
            ViewBindings.setVisibleOrGone(this.warningLayout, expanded);
        }
    }
}
