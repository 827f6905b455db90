/*
 * Binds a view model to a screen that shows a list, an empty-state group (icon, title and message)
 * or a Lottie animation, based on a loading StateFlow and a LiveData item list. Setters and change
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, re-reads and re-registers the sources behind them, and sets
 * visibility on just the affected views.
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
import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;
import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel;

import java.util.List;

public class NormeBexBinding extends NormeBexSendingBinding {

    /**
     * Pending-work bits: 1 loading flow changed, 2 item list changed, 4 view model replaced, 8
     * full rebind. executeBindings also adds 16 or 32 (list not empty or empty) and 64 or 128 (no
     * items or has items) to its local copy.
     */
    public long mDirtyFlags;

    public NormeBexBinding(DataBindingComponent eVar, View view) {
        // Collects the six tagged views of the layout into an array, with no includes and no
        // id-only views.
        this(eVar, view, ViewDataBinding.mapBindings(eVar, view, 6, null, null));
    }

    private NormeBexBinding(DataBindingComponent eVar, View view, Object[] bindings) {
        // The 2 is the number of observed sources: local field 0 is the loading StateFlow and
        // local field 1 is the items LiveData, matching onFieldChange.
        super(eVar, view, 2, (ImageView) bindings[1], (RecyclerView) bindings[5], (LottieAnimationView) bindings[4], (TextView) bindings[2], (TextView) bindings[3]);
        // -1 marks everything dirty until invalidateAll below narrows it to the full-rebind bit 8.
        this.mDirtyFlags = -1;
        this.iconImage.setTag((Object) null);
        this.sendList.setTag((Object) null);
        ((ConstraintLayout) bindings[0]).setTag((Object) null);
        this.animationView.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.messageText.setTag((Object) null);
        // Lets this binding be looked up again from its root view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by bit 8, which both masks 15
            // and 13 in executeBindings include.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 78, the view model, is accepted; any other id returns false and changes
        // nothing.
        if (78 != variableId) {
            return false;
        }
        setViewModel((NormeBexSendingViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(NormeBexSendingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(78);
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        boolean changed = false;
        if (mLocalFieldId != 0) {
            if (mLocalFieldId != 1) {
                return false;
            }
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                    changed = true;
                }
            }
            return changed;
        }
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing together under the lock means a change arriving during binding
            // sets fresh bits for the next pass instead of being lost.
            this.mDirtyFlags = 0;
        }
        NormeBexTransferViewModel viewModel = this.viewModel;
        long listFlags = dirtyFlags & 15;
        boolean showEmpty = false;
        Boolean loadingValue;
        boolean loading;
        boolean itemsEmpty;
        boolean hasItems;
        kotlinx.coroutines.flow.StateFlow<Boolean> loadingFlow;
        if (listFlags != 0) {
            // Mask 13 is loading, view model or full rebind, the only cases where the loading
            // value can have changed.
            if ((dirtyFlags & 13) != 0) {
                if (viewModel != null) {
                    loadingFlow = viewModel.loading;
                } else {
                    loadingFlow = null;
                }
                // Points local field 0 at the current flow so its later emissions come back
                // through onFieldChange.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, loadingFlow);
                if (loadingFlow != null) {
                    loadingValue = loadingFlow.getValue();
                } else {
                    loadingValue = null;
                }
                loading = ViewDataBinding.safeUnbox(loadingValue);
            } else {
                loading = false;
                loadingFlow = null;
                loadingValue = null;
            }
            LiveData liveData;
            if (viewModel != null) {
                liveData = viewModel.itemsLiveData;
            } else {
                liveData = null;
            }
            updateLiveDataRegistration(1, liveData);
            List list = liveData != null ? (List) liveData.getValue() : null;
            // A null list counts as not empty, so before any data arrives hasItems is true and the
            // empty state stays hidden.
            itemsEmpty = list != null ? list.isEmpty() : false;
            if (listFlags != 0) {
                // One of 32 or 128 is always set here, so the loading re-read in the next block
                // runs after any source change.
                dirtyFlags |= itemsEmpty ? 32 : 16;
            }
            hasItems = !itemsEmpty;
            if ((dirtyFlags & 15) != 0) {
                dirtyFlags |= hasItems ? 128 : 64;
            }
        } else {
            hasItems = false;
            itemsEmpty = false;
            loading = false;
            loadingFlow = null;
            loadingValue = null;
        }
        boolean notLoading;
        if ((dirtyFlags & 160) != 0) {
            if (viewModel != null) {
                loadingFlow = viewModel.loading;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, loadingFlow);
            // When the flow is null it falls back to the value read earlier; safeUnbox turns null
            // into false.
            loading = ViewDataBinding.safeUnbox(loadingFlow != null ? loadingFlow.getValue() : loadingValue);
            notLoading = !loading;
        } else {
            notLoading = false;
        }
        long visibilityFlags = 15 & dirtyFlags;
        boolean showList;
        if (visibilityFlags != 0) {
            // Example: an empty list with loading false gives emptyAndIdle true, so icon, title
            // and message show and the list hides. A list of two items while loading hides both
            // groups, and only the animation shows.
            boolean emptyAndIdle = itemsEmpty ? notLoading : false;
            if (hasItems) {
                showEmpty = notLoading;
            }
            // showList ends up as hasItems and not loading; showEmpty is then reused for the
            // empty-and-idle result.
            showList = showEmpty;
            showEmpty = emptyAndIdle;
        } else {
            showList = false;
        }
        if (visibilityFlags != 0) {
            ViewBindings.setVisibleOrGone(this.iconImage, showEmpty);
            ViewBindings.setVisibleOrGone(this.sendList, showList);
            ViewBindings.setVisibleOrGone(this.titleText, showEmpty);
            ViewBindings.setVisibleOrGone(this.messageText, showEmpty);
        }
        if ((dirtyFlags & 13) != 0) {
            // The animation follows loading only when bits 1, 4 or 8 were set, not on item-list
            // changes alone.
            ViewBindings.setVisibleOrGone(this.animationView, loading);
        }
    }
}
