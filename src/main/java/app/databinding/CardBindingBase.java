/*
 * Abstract data-binding base for a card layout with an icon image and two text views. The
 * constructor passes the binding component, root view and local field count up to ViewDataBinding
 * and keeps each view in a public final field, and subclasses implement setViewModel for a
 * MediaStateSource.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import media.effects.MediaStateSource;

public abstract class CardBindingBase extends ViewDataBinding {

	public final TextView nameText;
	public final TextView detailText;
	public MediaStateSource viewModel3;
	public CardBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			android.widget.ImageView iconImage,
			TextView nameText,
			TextView detailText
	) {
		super(viewDataBindingComponent, root, localFieldCount);
		this.iconImage = iconImage;
		this.nameText = nameText;
		this.detailText = detailText;
	}

	public final ImageView iconImage;

	public abstract void setViewModel(MediaStateSource viewModel);
}
