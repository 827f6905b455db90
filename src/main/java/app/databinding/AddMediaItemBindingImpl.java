/*
 * Binds the add-media cell layout without any data. The constructor maps two view slots, tags the
 * root with this binding and schedules one rebind. Each rebind only clears the dirty flag, because
 * no view here depends on a variable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.feed.AddCellItem;
import io.society.R;

public class AddMediaItemBindingImpl extends AddMediaItemBindingBase {

	@Nullable
	public static final SparseIntArray sViewsWithIds;
	public long mDirtyFlags = -1L;

	static {
		sViewsWithIds = new SparseIntArray();
		// Slot 1 is the image view found by id and cast to ImageView in the constructor; slot 0 is
		// the root ConstraintLayout, which makes the count of 2 passed to mapBindings.
		sViewsWithIds.put(R.id.ivAddMediaItem, 1);
	}

	public AddMediaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
	}

	private AddMediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (ImageView) bindings[1]);
		((ConstraintLayout) bindings[0]).setTag(null);
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}


	@Override
	public void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0L;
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
		// Only variable id 3 is reported as set. The value is cast and then not kept, so null
		// passes and an object of any other type throws ClassCastException.
		if (3 == variableId) {
			AddCellItem cellItem = (AddCellItem) variable;
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

}
