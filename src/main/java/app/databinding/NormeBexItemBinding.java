/*
 * Binds one file row from a NormeBexPayload: a preview or file-type icon, the content text as the
 * title, and the formatted size as the second line. The remove button is located through viewIds
 * and passed to the super constructor, but no values are bound to it here. setVariable and
 * invalidateAll set dirtyFlags bits and request a rebind, and executeBindings consumes those bits
 * under the object lock.
 */
package app.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;

import app.message2.FileType;
import io.society.R;
import app.listener2.AppHelpersKt;
import app.model.NormeBexPayload;
import app.ui.AndroidUtils;
import app.ui.ContextUtils;

public class NormeBexItemBinding extends ItemActionBinding {

    /**
     * Maps btnRemoveNormeBex to binding index 4, which the super constructor receives as the
     * ImageButton.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags;

    static {
        SparseIntArray sViewsWithIds = new SparseIntArray();
        viewIds = sViewsWithIds;

        sViewsWithIds.put(R.id.btnRemoveNormeBex, 4);
    }

    public NormeBexItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }

    // The views are looked up once and shared by the super call and the tag resets.
    private NormeBexItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[4], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.dirtyFlags = -1L;
        this.connectionItemActionIcon.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.connectionItemTitle.setTag(null);
        this.connectionItemTitle2.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        String contentValue = null;
        long dirtyFlags;
        long sizeValue;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The size starts at 0, so a missing payload still passes a size of zero to
            // formatFileSize.
            sizeValue = 0L;
            this.dirtyFlags = 0L;
        }
        NormeBexPayload normeBexImage = this.viewModel;
        // Mask 3 covers bit 1 (new payload) and bit 2 (full refresh). The title and size are read
        // from the payload only when one of these bits is set.
        if ((dirtyFlags & 3L) != 0 && normeBexImage != null) {
            contentValue = normeBexImage.content;
            sizeValue = normeBexImage.size;
        }
        if ((dirtyFlags & 3L) != 0) {
            ImageView connectionItemActionIcon = this.connectionItemActionIcon;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionItemActionIcon, "imageView");
            // Without a payload the icon is left as it was, while the title and size lines are
            // still rewritten below.
            if (normeBexImage != null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(normeBexImage, "normeBexImage");
            // Files that are neither images nor videos get a static icon chosen by fileIconRes.
            // For images and videos, Glide loads the source into the icon: ordinals 0 and 14 load
            // as an animated GIF, and every other image or video ordinal loads as a bitmap.
            if (!AppHelpersKt.isImage(normeBexImage.fileType) && !AppHelpersKt.isVideo(normeBexImage.fileType)) {
                FileType fileType = normeBexImage.fileType;
                Resources resources = connectionItemActionIcon.getResources();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "imageView.resources");
                connectionItemActionIcon.setImageResource(ContextUtils.fileIconRes(fileType, resources));
            } else {
                // Images and videos show a loaded preview instead of a type icon
                int ordinal = normeBexImage.fileType.ordinal();
                (ordinal != 0 && ordinal != 14 ? Glide.with(connectionItemActionIcon.getContext()).asBitmap()
                        : Glide.with(connectionItemActionIcon.getContext()).asGif()).load(normeBexImage.source).into(connectionItemActionIcon);
            }
            }
            // A null payload passes null content, which empties the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionItemTitle, contentValue);
            TextView connectionItemTitle2 = this.connectionItemTitle2;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionItemTitle2, "textView");
            Context context = connectionItemTitle2.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "textView.context");
            // sizeValue is 0 whenever the payload is null, so the second line then shows a zero
            // size.
            connectionItemTitle2.setText(AndroidUtils.formatFileSize(sizeValue, context));
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Only binding variable 69 is accepted. Any other id returns false without touching the
        // payload.
        if (69 != variableId) {
            return false;
        }
        this.viewModel = (NormeBexPayload) object;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(69);
        requestRebind();
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the pending bits with the full-refresh bit 2, which mask 3 includes.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
