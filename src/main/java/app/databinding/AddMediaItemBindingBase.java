/*
 * Base binding for the add-media cell layout; it keeps the cell's single image view as a final
 * field, which AddMediaItemBindingImpl fills from slot 1 of the mapped views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AddMediaItemBindingBase extends ViewDataBinding {

	@NonNull
	public final ImageView addMediaIcon;

	public AddMediaItemBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull ImageView ivAddMediaItem) {
		super(_bindingComponent, _root, _localFieldCount);
		this.addMediaIcon = ivAddMediaItem;
	}
}
