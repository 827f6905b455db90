/*
 * Shows the source text of one NormeBexPayload in a row. setVariable stores the payload and
 * requests a rebind, and executeBindings copies payload.source into the label. The remove button
 * is only exposed as a view, and nothing here binds to it. The payload is not observed, so edits
 * to its fields appear only after another setVariable or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.model.NormeBexPayload;
import io.society.R;

/**
 * Shows the source of one NormeBexPayload. Dirty bits: 0x1 normeBex replaced, 0x2 full rebind.
 * Mask 3 covers both.
 */
public class NormeBexItemBindingImpl extends ItemNormeBexTextBinding {

	@Nullable
	public static final SparseIntArray sViewsWithIds;
	public long mDirtyFlags = -1L;

	static {
		sViewsWithIds = new SparseIntArray();
		// Only the button is found by id, at slot 2. The label at slot 1 and the root at slot 0
		// are found through their binding tags, which makes three slots.
		sViewsWithIds.put(R.id.btnRemoveNormeBex, 2);
	}

	public NormeBexItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
	}

	private NormeBexItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (ImageButton) bindings[2], (TextView) bindings[1]);
		((ConstraintLayout) bindings[0]).setTag(null);
		normeBexText.setTag(null);
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}


	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Flags are copied and cleared under the lock, so a setVariable that arrives during
			// the rebind leaves its bit set for the next pass.
			mDirtyFlags = 0L;
		}
		String normeBexSource = null;
		NormeBexPayload normeBex = this.normeBex;
		if ((dirtyFlags & 3L) != 0) {

				if (normeBex != null) {
					// read normeBex.source
					normeBexSource = normeBex.source;
				}
		}
		if ((dirtyFlags & 3L) != 0) {

			// A null normeBex sets the label to a null source.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.normeBexText, normeBexSource);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}

		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Id 69 is the payload variable. Any other id returns false without touching the flags.
		if (69 == variableId) {
			this.normeBex = (NormeBexPayload) variable;
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			notifyPropertyChanged(69);
			requestRebind();
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

}
