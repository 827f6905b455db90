/*
 * Binds a small item layout to a PostListItemViewModel by observing its getEnabledLive() LiveData
 * and enabling the thumbnail only when that value is not true. setViewModel (bit 2), the observer
 * (bit 1) and invalidateAll (bit 4) mark dirtyFlags, and executeBindings rebinds whenever any of
 * the three is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public class PostRepliesDisabledBinding extends PostListItemImageBinding {
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    public long dirtyFlags;

    static {
        // The text view's id maps to slot 2; mapBindings fills slots 0 and 1 (root and thumbnail),
        // giving the three slots requested below.
        viewIdToIndex.put(R.id.txtRepliesDisabled, 2);
    }

    public PostRepliesDisabledBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, viewIdToIndex));
    }

    private PostRepliesDisabledBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // One local field: slot 0 is the enabled LiveData.
        super(dataBindingComponent, view, 1, (ImageView) bindings[1], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        this.thumbnailView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 54 is the id that setViewModel reports through notifyPropertyChanged; other ids return
        // false.
        if (54 != variableId) {
            return false;
        }
        setViewModel((PostListItemViewModel) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        boolean safeUnbox;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PostListItemViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 7) != 0) {
            LiveData liveData = null;
            if (viewModel != null) {
                liveData = viewModel.getEnabledLive();
            }
            // Re-registers the observer each pass, so a later value change sets bit 1 again.
            updateLiveDataRegistration(0, liveData);
            // The thumbnail is enabled when the value is false or null or the LiveData is absent,
            // and disabled only when it is true. Example: getEnabledLive() holding true gives
            // setEnabled(false).
            safeUnbox = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null));
        } else {
            safeUnbox = false;
        }
        if ((7 & dirtyFlags) != 0) {
            this.thumbnailView.setEnabled(safeUnbox);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelEnabledLive((MutableLiveData) object, fieldId);
    }

    private boolean onChangeViewModelEnabledLive(MutableLiveData<Boolean> viewModelEnabledLive, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // app.databinding.PostListItemImageBinding
    public void setViewModel(PostListItemViewModel postListItemViewModel) {
        this.viewModel = postListItemViewModel;
        synchronized (this) {
            // Bit 2 lies in mask 7, so the new view model's LiveData is observed and applied on
            // the next pass.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
}
