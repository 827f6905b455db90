/*
 * Abstract data-binding base that only forwards component, root and local field count to
 * ViewDataBinding; the imageView argument is not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageBindingBase extends ViewDataBinding {

	public ImageBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			ImageView imageView
	) {
		super(viewDataBindingComponent, root, localFieldCount);
	}
}
