package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The binding type of item_star_drop_text, as NormeBexAdapter names it: a star drop text row
 * (remove button and label), built by NormeBexItemBindingImpl.
 */
public abstract class ItemNormeBexTextBinding extends NormeBexItemBindingBase {

	public ItemNormeBexTextBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull ImageButton btnRemoveNormeBex, @NonNull TextView normeBexText) {
		super(_bindingComponent, _root, _localFieldCount, btnRemoveNormeBex, normeBexText);
	}
}
