/*
 * Sets the receive screen's view visibility from a view model's items LiveData and loading
 * StateFlow. Observers at local ids 0 and 1 set dirty bits 1 and 2, setViewModel sets 4 and
 * invalidateAll sets 8. executeBindings takes the bits under the lock, derives empty, hasItems and
 * loading from the current values, and shows or hides each view through ViewBindings. Within one
 * pass it also ORs 16/32 and 64/128 into its local copy to record which branch of empty and
 * hasItems was taken. These extra bits are never written back to mDirtyFlags.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;
import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Binds the NormeBex receive screen. The list shows when idle with items, the avatar and texts
 * when idle with an empty list, and the animation while loading.
 */
public class NormeBexReceiveBindingImpl extends NormeBexReceiveBindingBase {
    /**
     * Bits: 1 items, 2 loading, 4 view model and 8 full rebind. The field starts at -1, so
     * everything reads as dirty until invalidateAll sets it to 8.
     */
    public long mDirtyFlags = -1L;

    public NormeBexReceiveBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, null));
    }

    private NormeBexReceiveBindingImpl(DataBindingComponent component, View view, Object[] viewBindings) {
        // Slots 1 to 5 are the avatar, list, animation and two texts handed to the base, and slot
        // 0 is the root. The 2 is the count of observable local fields, ids 0 and 1.
        super(component, view, 2, (ImageView) viewBindings[1], (RecyclerView) viewBindings[5],
                (LottieAnimationView) viewBindings[4], (TextView) viewBindings[2], (TextView) viewBindings[3]);
        this.avatarImage.setTag(null);
        this.receiveList.setTag(null);
        ((ConstraintLayout) viewBindings[0]).setTag(null);
        this.animationView.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        NormeBexTransferViewModel viewModel = this.viewModel;
        // 0xf covers every input bit, so the items list is re-read on any change, including a
        // change to loading alone.
        long itemsDirty = dirtyFlags & 0xfL;
        Boolean loadingValue = null;
        StateFlow<Boolean> loading = null;
        boolean showEmpty = false;
        boolean hasItems;
        boolean empty;
        boolean isLoading;
        if (itemsDirty != 0L) {
            LiveData items;
            if (viewModel != null) {
                items = viewModel.itemsLiveData;
            } else {
                items = null;
            }
            // Registers the LiveData at local id 0, so its changes reach onFieldChange with that
            // id.
            updateLiveDataRegistration(0, items);
            List list;
            if (items != null) {
                list = (List) items.getValue();
            } else {
                list = null;
            }
            // A null list, from a missing model, a missing LiveData or no value yet, counts as not
            // empty, so hasItems becomes true below.
            if (list != null) {
                empty = list.isEmpty();
            } else {
                empty = false;
            }
            if (itemsDirty != 0L) {
                dirtyFlags |= empty ? 32L : 16L;
            }
            hasItems = !empty;
            if ((dirtyFlags & 0xfL) != 0L) {
                // 128 marks hasItems and 64 its absence. An empty list always leaves 32 set and a
                // non-empty one leaves 128 set, so the 0xa0 test below is true whenever items were
                // re-read.
                dirtyFlags |= hasItems ? 128L : 64L;
            }
            // Loading is read here only when bit 2, 4 or 8 is set, not for a change to items
            // alone.
            if ((dirtyFlags & 0xeL) != 0L) {
                if (viewModel != null) {
                    loading = viewModel.loading;
                } else {
                    loading = null;
                }
                // Registers the StateFlow at local id 1, so its emissions reach onFieldChange with
                // that id.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, loading);
                if (loading != null) {
                    loadingValue = loading.getValue();
                }
                isLoading = ViewDataBinding.safeUnbox(loadingValue);
            } else {
                isLoading = false;
                loadingValue = null;
            }
        } else {
            loadingValue = null;
            hasItems = false;
            empty = false;
            isLoading = false;
        }
        boolean notLoading;
        if ((dirtyFlags & 0xa0L) != 0L) {
            if (viewModel != null) {
                loading = viewModel.loading;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, loading);
            // With no flow, this falls back to the value from the first read. A null value unboxes
            // to false, so a missing flow counts as not loading and notLoading is true.
            isLoading = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : loadingValue);
            notLoading = !isLoading;
        } else {
            notLoading = false;
        }
        long visibilityDirty = 0xfL & dirtyFlags;
        boolean showList;
        if (visibilityDirty != 0L) {
            // The empty state shows only when idle with no items, the list only when idle with items.
            boolean emptyAndIdle = empty ? notLoading : false;
            // Example: three items with loading false give empty false, hasItems true and
            // notLoading true, so showList is true and showEmpty false. An empty list with loading
            // true makes both false.
            if (hasItems) {
                showEmpty = notLoading;
            }
            showList = showEmpty;
            showEmpty = emptyAndIdle;
        } else {
            showList = false;
        }
        if (visibilityDirty != 0L) {
            ViewBindings.setVisibleOrGone(avatarImage, showEmpty);
            ViewBindings.setVisibleOrGone(receiveList, showList);
            ViewBindings.setVisibleOrGone(titleText, showEmpty);
            ViewBindings.setVisibleOrGone(messageText, showEmpty);
        }
        // The animation is updated only when bit 2, 4 or 8 is set, so a change to items alone
        // leaves it as it was.
        if ((dirtyFlags & 0xeL) != 0L) {
            ViewBindings.setVisibleOrGone(animationView, isLoading);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the items LiveData and maps to bit 1; local id 1 is the loading StateFlow
        // and maps to bit 2. Only fieldId 0 marks a bit and returns true; anything else returns
        // false.
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            StateFlow loadingFlow = (StateFlow) object;
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        LiveData itemsLiveData = (LiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void setViewModel(NormeBexReceiveViewModel viewModel) {
        // The model itself is not registered as an observable. Bit 4 makes the next pass re-read
        // both sources from it.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        // Tells observers that variable 79 changed, then schedules executeBindings.
        notifyPropertyChanged(79);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the bits with 8 alone. 8 falls inside both 0xf and 0xe, so every
            // branch of executeBindings runs.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // Other ids return false. A value of the wrong type throws ClassCastException at the cast.
        if (79 == variableId) {
            setViewModel((NormeBexReceiveViewModel) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
