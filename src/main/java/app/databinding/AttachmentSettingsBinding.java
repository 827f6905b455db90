/*
 * Typed holder for an attachment row's delete button, image preview and allow-downloads switch,
 * together with the PostImageItem whose cell AttachmentSettingsBindingImpl turns into a preview
 * thumbnail.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.feed.PostImageItem;

public abstract class AttachmentSettingsBinding extends ViewDataBinding {
    public final ImageButton btnDeleteImage;
    public final ImageView imagePreview;
    public final SwitchMaterial switchAllowDownloads;
    /**
     * Set it through setVariable, which also marks the binding dirty and requests a rebind;
     * assigning the field directly schedules nothing.
     */
    public PostImageItem settingsViewModel;

    public AttachmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton btnDeleteImage, ImageView imagePreview, SwitchMaterial switchAllowDownloads) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDeleteImage = btnDeleteImage;
        this.imagePreview = imagePreview;
        this.switchAllowDownloads = switchAllowDownloads;
    }
}
