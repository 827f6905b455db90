/*
 * Binds the loading state of a ChatViewModel2 to the visibility of actionButton. setViewModel and
 * LiveData changes set bits in dirtyFlags and request a rebind. executeBindings then takes and
 * clears the bits, re-registers the loadingState observer and applies the current value.
 */
package app.update;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;

import app.intent.ViewBindings;
import app.viewmodel.ChatViewModel2;

import io.society.R;

public class MandatoryUpdateBindingImpl extends MandatoryUpdateBinding {

    /**
     * Maps view ids to their slot in the array that mapBindings fills; the constructor reads slots
     * 0 to 4 from that array.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 marks a loadingState change, bit 2 a new view model, and bit 4 a full invalidation.
     * Every access is guarded by this.
     */
    public long dirtyFlags;

    public MandatoryUpdateBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private MandatoryUpdateBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 1, (Button) objArr[4], (Button) objArr[1], (LottieAnimationView) objArr[2], (ConstraintLayout) objArr[0], (TextView) objArr[3]);
        this.dirtyFlags = -1;
        this.actionButton.setTag(null);
        this.rootLayout.setTag(null);
        // Tagging the root view lets the data binding library find this binding from the view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (34 != i) {
            return false;
        }
        setViewModel((ChatViewModel2) obj);
        return true;
    }

    @Override
    public void setViewModel(ChatViewModel2 chatViewModel2) {
        this.viewModel = chatViewModel2;
        synchronized (this) {
            // The bit is set under the same lock that executeBindings uses to read and clear, so a
            // model set during a bind is not lost.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        boolean z;
        long j;
        LiveData<Boolean> liveData;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChatViewModel2 chatViewModel2 = this.viewModel;
        // Masking with 7 means any of the three bits triggers the update.
        long j2 = j & 7;
        if (j2 != 0) {
            if (chatViewModel2 != null) {
                liveData = chatViewModel2.loadingState;
            } else {
                liveData = null;
            }
            // Registers the LiveData as local field 0 so its changes reach onFieldChange. With a
            // null view model, the earlier observer is dropped.
            updateLiveDataRegistration(0, (LiveData<?>) liveData);
            // A null LiveData or a null value unboxes to false.
            z = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        } else {
            z = false;
        }
        if (j2 != 0) {
            ViewBindings.setVisibleOrGone(this.actionButton, z);
        }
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

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    private boolean onChangeViewModelLoadingState(MutableLiveData liveData, int i) {
        // Only field id 0 marks the state dirty. Returning true asks the framework to rebind.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onChangeViewModelLoadingState((MutableLiveData) obj, i2);
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.imgLogo, 2);
        sparseIntArray.put(R.id.message, 3);
        sparseIntArray.put(R.id.btnMandatoryUpdate, 4);
    }
}
