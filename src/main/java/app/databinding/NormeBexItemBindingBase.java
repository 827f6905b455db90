package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.model.NormeBexPayload;

/**
 * Holds the remove button and label of one star drop row. btnRemoveNormeBex is stored as
 * removeButton. normeBex is nullable and is set through setVariable.
 */
public abstract class NormeBexItemBindingBase extends ViewDataBinding {

	@NonNull
	public final ImageButton removeButton;
	@NonNull
	public final TextView normeBexText;
	public NormeBexPayload normeBex;
	public static final int DEFAULT_STATE = 0;

	public NormeBexItemBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull ImageButton btnRemoveNormeBex, @NonNull TextView normeBexText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.removeButton = btnRemoveNormeBex;
		this.normeBexText = normeBexText;
	}
}
