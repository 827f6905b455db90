/*
 * Binds two view models to one screen. The NormeBex view model's enabled and busy LiveData decide
 * whether the content views, the loading layout and the error icon are shown. The connections view
 * model's list LiveData toggles the divider and the connections list, and search text goes back to
 * that view model through a reused SearchTextWatcher. Setters and LiveData callbacks only OR bits
 * into pendingFlags and request a rebind, and executeBindings then applies them. Bit 1 is enabled,
 * 2 busy, 4 the connections list, 8 and 16 the two setters, and 32 a full rebind; 0x40 and 0x80
 * are scratch bits within one pass.
 */
package app.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.normebex.viewmodels.ConnectionsViewModel;
import io.society.ui.normebex.viewmodels.NormeBexViewModel;
import io.society.views.CustomRecyclerView;
import app.normebex.continuations.ConnectionsSearchContinuationKt;

import java.util.List;
import java.util.Objects;

public class NormeBexBinding3 extends NormeBexBinding2 {

    /**
     * Each value is a slot index in the array that mapBindings fills; the highest index, 17, is
     * why 18 slots are requested.
     */
    public static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.emptyConnections, 7);
        viewIds.put(R.id.normebexToolbar, 8);
        viewIds.put(R.id.ivError, 9);
        viewIds.put(R.id.tvError, 10);
        viewIds.put(R.id.tvErrorSub, 11);
        viewIds.put(R.id.listNormeBexFiles, 12);
        viewIds.put(R.id.normeBexLoading, 13);
        viewIds.put(R.id.tilConnectionSearch, 14);
        viewIds.put(R.id.loadingAnimationView, 15);
        viewIds.put(R.id.tvLoadingTextLineOne, 16);
        viewIds.put(R.id.tvLoadingTextLineTwo, 17);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 32 before
     * any binding pass runs.
     */
    public long pendingFlags = -1L;

    /**
     * Created on the first pass that has a connections view model, then kept, so later passes only
     * repoint it at the current view model.
     */
    public SearchTextWatcher searchListener;

    public final ConstraintLayout rootLayout;

    public NormeBexBinding3(DataBindingComponent bindingComponent, View view) {
        // Resolves the layout's views into an 18-slot array and hands it to the private
        // constructor, which casts each slot to its view type.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 18, null, viewIds));
    }

    private NormeBexBinding3(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 3 is the number of observable registration slots, matching LiveData registrations 0
        // to 2 used by executeBindings and onFieldChange.
        super(bindingComponent, view, 3,
                (ConstraintLayout) bindings[3],
                (View) bindings[7],
                (TextInputEditText) bindings[4],
                (ImageView) bindings[9],
                (CustomRecyclerView) bindings[5],
                (CustomRecyclerView) bindings[12],
                (LottieAnimationView) bindings[15],
                (ConstraintLayout) bindings[1],
                (ConstraintLayout) bindings[2],
                (ProgressBar) bindings[13],
                (ConstraintLayout) bindings[0],
                (SocietyToolbar) bindings[8],
                (TextInputLayout) bindings[14],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (TextView) bindings[16],
                (TextView) bindings[17]);
        // Clears the binding tags on the bound views and then tags the root with this binding, so
        // the root view can be mapped back to it; invalidateAll schedules the first full pass.
        this.connectionsContainer.setTag(null);
        this.searchInput.setTag(null);
        this.connectionsList.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[6];
        this.rootLayout.setTag(null);
        this.errorIcon.setTag(null);
        this.normeBexList.setTag(null);
        this.emptyState.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long flags;
        synchronized (this) {
            flags = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        NormeBexViewModel starViewModel = this.normeBexViewModel;
        ConnectionsViewModel connectionsVM = this.connectionsViewModel;
        // 0x2b covers enabled (1), busy (2), a new NormeBex view model (8) and a full rebind (32);
        // busy is read whenever any of these is set because content visibility depends on it.
        long starDirty = flags & 0x2bL;
        LiveData errorData;
        Boolean errorValue;
        boolean loading;
        boolean notLoading;
        boolean hasError;
        if (starDirty != 0L) {
            // Only an enabled change, a new view model or a full rebind reads enabled here;
            // re-registering slot 0 moves the observer to the current LiveData, or drops it when
            // that is null.
            if ((flags & 0x29L) != 0L) {
                if (starViewModel != null) {
                    errorData = starViewModel.getEnabled();
                } else {
                    errorData = null;
                }
                updateLiveDataRegistration(0, errorData);
                if (errorData != null) {
                    errorValue = (Boolean) errorData.getValue();
                } else {
                    errorValue = null;
                }
                // safeUnbox turns a missing or null value into false, so no view model means no
                // error.
                hasError = ViewDataBinding.safeUnbox(errorValue);
            } else {
                hasError = false;
                errorData = null;
                errorValue = null;
            }
            LiveData loadingData;
            if (starViewModel != null) {
                loadingData = starViewModel.getBusy();
            } else {
                loadingData = null;
            }
            updateLiveDataRegistration(1, loadingData);
            loading = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
            notLoading = !loading;
            if (starDirty != 0L) {
                // bit 0x80: the error state is needed to decide the content visibility
                if (notLoading) {
                    // When not loading, bit 0x80 makes the branch below read enabled again; while
                    // busy, 0x40 is set instead and the content stays hidden whatever the error
                    // state.
                    flags |= 0x80L;
                } else {
                    flags |= 0x40L;
                }
            }
        } else {
            loading = false;
            notLoading = false;
            hasError = false;
            errorData = null;
            errorValue = null;
        }
        // 0x34 covers a connections list change (4), a new connections view model (16) and a full
        // rebind (32).
        long connectionsDirty = flags & 0x34L;
        SearchTextWatcher watcher;
        boolean empty;
        boolean notEmpty;
        if (connectionsDirty != 0L) {
            // The watcher is reused and only its view model is swapped. With no connections view
            // model it stays null, and null is passed to TextViewBindingAdapter.setTextWatcher.
            if ((flags & 0x30L) != 0L && connectionsVM != null) {
                watcher = this.searchListener;
                if (watcher == null) {
                    watcher = new SearchTextWatcher();
                    this.searchListener = watcher;
                }
                // Repointing the same watcher keeps one listener instance across passes while the
                // searches it starts go to the current view model.
                watcher.connectionsViewModel = connectionsVM;
            } else {
                watcher = null;
            }
            LiveData connectionsData;
            if (connectionsVM != null) {
                connectionsData = connectionsVM.connectionsState;
            } else {
                connectionsData = null;
            }
            // Registration slot 2 observes connectionsState, so a new list value sets bit 4
            // through onFieldChange and reruns this branch.
            updateLiveDataRegistration(2, connectionsData);
            List connections;
            if (connectionsData != null) {
                connections = (List) connectionsData.getValue();
            } else {
                connections = null;
            }
            // A null list counts as non-empty, so the empty view is hidden and the list is shown.
            // Only an actual empty list shows divider.
            if (connections != null) {
                empty = connections.isEmpty();
            } else {
                empty = false;
            }
            notEmpty = !empty;
        } else {
            empty = false;
            notEmpty = false;
            watcher = null;
        }
        boolean showContent;
        boolean noError;
        // Reached only when busy was false in this pass; enabled is fetched and registered again,
        // and a null LiveData counts as no error.
        if ((0x80L & flags) != 0L) {
            if (starViewModel != null) {
                errorData = starViewModel.getEnabled();
            }
            showContent = false;
            updateLiveDataRegistration(0, errorData);
            hasError = ViewDataBinding.safeUnbox(errorData != null ? (Boolean) errorData.getValue() : errorValue);
            noError = !hasError;
        } else {
            showContent = false;
            noError = false;
        }
        // Example: after invalidateAll with busy false and enabled false, 0x80 is set and noError
        // is true, so showContent is true and both content views are shown; with enabled true,
        // showContent stays false.
        long contentDirty = 0x2bL & flags;
        // content is shown only while neither loading nor in error
        if (contentDirty != 0L && notLoading) {
            showContent = noError;
        }
        if (contentDirty != 0L) {
            // Both content views take the same flag, so they always appear and disappear together.
            ViewBindings.setVisibleOrGone(this.connectionsContainer, showContent);
            ViewBindings.setVisibleOrGone(this.normeBexList, showContent);
        }
        if (connectionsDirty != 0L) {
            // Example: an empty list sets empty to true, so the divider is shown and the list gets
            // false; a non-empty or null list reverses both.
            ViewBindings.setVisibleOrGone(this.divider, empty);
            ViewBindings.setVisibleOrInvisible(this.connectionsList, notEmpty);
        }
        // Only a new connections view model or a full rebind reinstalls the watcher; when the view
        // model is null, a null watcher is passed and no after-text callback stays attached.
        if ((flags & 0x30L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, watcher, null);
        }
        // 0x2a covers busy, a new view model and a full rebind; the loading layout follows busy
        // directly, so busy true shows it while the content views hide.
        if ((0x2aL & flags) != 0L) {
            ViewBindings.setVisibleOrGone(this.rootLayout, loading);
        }
        // hasError holds the value read again in the 0x80 branch when not loading, and the first
        // read otherwise.
        if ((flags & 0x29L) != 0L) {
            ViewBindings.setVisibleOrGone(this.errorIcon, hasError);
        }
    }

    /**
     * Called when a registered LiveData changes; slots 0, 1 and 2 map to bits 1, 2 and 4, and
     * returning true makes a rebind follow; any field id other than 0 is ignored.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 1;
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 2;
                    }
                    return true;
                }
                return false;
            }
            case 2: {
                LiveData liveData = (LiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 4;
                    }
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Stores the view model, marks bit 16, announces binding id 17 and schedules a pass; the
     * watcher and the list registration are updated in that pass, not here.
     */
    @Override
    public void setConnectionsViewModel(ConnectionsViewModel connectionsViewModel) {
        this.connectionsViewModel = connectionsViewModel;
        synchronized(this) {
            this.pendingFlags |= 16;
        }
        this.notifyPropertyChanged(17);
        requestRebind();
    }

    /**
     * Marks bit 8 and id 71; enabled and busy are re-registered against the new view model during
     * the next pass.
     */
    @Override
    public void setNormeBexViewModel(NormeBexViewModel viewModel) {
        this.normeBexViewModel = viewModel;
        synchronized(this) {
            this.pendingFlags |= 8;
        }
        this.notifyPropertyChanged(71);
        requestRebind();
    }

    /**
     * True while any change has been recorded in pendingFlags but not yet applied by
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the bits with 32 instead of OR-ing, which is enough because every mask
     * executeBindings tests includes 32.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.pendingFlags = 32;
        }
        requestRebind();
    }

    /**
     * Accepts only binding ids 71 and 17 and returns false for any other id; a value of the wrong
     * type fails its cast.
     */
    @Override
    public boolean setVariable(int variableID, Object variable) {
        boolean handled;
        if(71 == variableID) {
            this.setNormeBexViewModel(((NormeBexViewModel)variable));
            handled = true;
        }
        else {
            if(17 == variableID) {
                this.setConnectionsViewModel(((ConnectionsViewModel)variable));
                handled = true;
                return handled;
            }

            return false;
        }

        return handled;
    }

    /**
     * Passes each finished text edit to the connections view model; requireNonNull throws if an
     * edit arrives before a view model has been assigned.
     */
    public static class SearchTextWatcher implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged {
        public ConnectionsViewModel connectionsViewModel;

        @Override
        public void afterTextChanged(Editable s) {
            ConnectionsViewModel viewModel = this.connectionsViewModel;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "editable");
            // launch returns at once and the search runs in viewModelScope, so it is cancelled
            // when that view model is cleared.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> ConnectionsSearchContinuationKt.afterTextChanged(viewModel,
                            s, continuation));
        }
    }
}
