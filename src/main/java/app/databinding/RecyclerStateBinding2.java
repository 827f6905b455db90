/*
 * Drives a recycler's loading, error and footer state views from a RecyclerStateViewModel, whose
 * five StateFlows are observed as local fields 0 to 4. setViewModel or a flow change sets a dirty
 * bit and schedules a rebind. executeBindings then takes and clears the bits under the lock,
 * re-reads and re-registers only the flows whose bits are set, and writes texts, visibility and
 * the retry listener. Visibility is derived from the footer state through intermediate bits set
 * and tested within the same pass, and the retry button calls the view model's retry function
 * through a reused listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import kotlinx.coroutines.flow.StateFlow;
import app.intent.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel;
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel.RecyclerState;

public class RecyclerStateBinding2 extends RecyclerStateBinding {
    /**
     * Slots 7 to 14 are found by view id. Slots 0 to 6 are the seven views this binding writes to;
     * they are found by their binding tags, which the constructor then clears.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    /**
     * Created on first need and kept, so a rebind only swaps its view model instead of allocating
     * a new listener.
     */
    public RetryClickListener retryClickListener;
    /**
     * Bits 0x1 to 0x10 mark the five flows in local-field order, 0x20 a new view model and 0x40 a
     * full invalidate. Higher bits are set only inside executeBindings, to record which branch a
     * value took. All bits start set until invalidateAll runs.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdIndexMap.put(R.id.recyclerStateLoading, 7);
        viewIdIndexMap.put(R.id.loadingAnimationView, 8);
        viewIdIndexMap.put(R.id.tvListLoadingSub, 9);
        viewIdIndexMap.put(R.id.recyclerStateLoadingNoCore, 10);
        viewIdIndexMap.put(R.id.loadingAnimationNoCoreView, 11);
        viewIdIndexMap.put(R.id.tvListCoreTitle, 12);
        viewIdIndexMap.put(R.id.tvListCoreSub, 13);
        viewIdIndexMap.put(R.id.recyclerStateError, 14);
    }

    public RecyclerStateBinding2(final DataBindingComponent dataBindingComponent, final View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 15, null, viewIdIndexMap));
    }

    // Takes the views mapped once by mapBindings
    private RecyclerStateBinding2(final DataBindingComponent dataBindingComponent, final View view, final Object[] boundViews) {
        // The 5 is the number of observable local fields, one per StateFlow.
        super(dataBindingComponent, view, 5,
                (Button) boundViews[6],
                (ImageView) boundViews[3],
                (LottieAnimationView) boundViews[11],
                (LottieAnimationView) boundViews[8],
                (ConstraintLayout) boundViews[14],
                (ConstraintLayout) boundViews[7],
                (ConstraintLayout) boundViews[10],
                (ConstraintLayout) boundViews[0],
                (TextView) boundViews[13],
                (TextView) boundViews[12],
                (TextView) boundViews[4],
                (TextView) boundViews[5],
                (TextView) boundViews[9],
                (TextView) boundViews[2],
                (TextView) boundViews[1]
        );
        this.actionButton.setTag(null);
        this.imageView.setTag(null);
        this.retryLayout.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.subtitleText.setTag(null);
        this.buttonText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        boolean b = false;
        // Each case marks the bit of the flow registered under that local-field id. A change
        // counts only when reported with field id 0, and unknown ids return false.
        switch (n) {
            case 0: {
                final StateFlow retryMessage = (StateFlow) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                        b = true;
                    }
                }
                return b;
            }
            case 1: {
                final StateFlow errorMessage = (StateFlow) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x2L;
                        b = true;
                    }
                }
                return b;
            }
            case 2: {
                final StateFlow footerState = (StateFlow) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x4L;
                        b = true;
                    }
                }
                return b;
            }
            case 3: {
                final StateFlow title = (StateFlow) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x8L;
                        b = true;
                    }
                }
                return b;
            }
            case 4: {
                final StateFlow loading = (StateFlow) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x10L;
                        b = true;
                    }
                }
                return b;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void setViewModel(final RecyclerStateViewModel recyclerStateViewModel) {
        // The view model is stored before its bit is set, so the scheduled pass sees it. 0x20
        // appears in each mask that reads the view model, so a new view model refreshes all texts,
        // visibility and the listener.
        this.viewModel = recyclerStateViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(61);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        final RecyclerState errorFooter = RecyclerState.ErrorFooter;
        long dirtyFlags;
        // The bits are read and cleared together under the lock, so a change arriving during this
        // pass sets a fresh bit that is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final RecyclerStateViewModel viewModel = this.viewModel;
        int messageRes;
        int titleRes;
        boolean isError;
        boolean isFooter;
        String subtitle;
        RetryClickListener retryClickListener;
        RecyclerState recyclerState;
        // 0x7F covers the seven input bits; when none is set, every derived value falls back to
        // its default in the else branch.
        if ((0x7FL & dirtyFlags) != 0x0L) {
            if ((dirtyFlags & 0x61L) != 0x0L) {
                StateFlow<Integer> retryMessage;
                if (viewModel != null) {
                    retryMessage = viewModel.getRetryMessage();
                } else {
                    retryMessage = null;
                }
                // Re-registering with the current flow, or with null, keeps observation tied to
                // whichever view model is bound now. The value is read after registering, and a
                // null value unboxes to 0.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, retryMessage);
                messageRes = ViewDataBinding.safeUnbox(retryMessage != null ? retryMessage.getValue() : null);
            } else {
                messageRes = 0;
            }
            // The listener is attached only when a view model is present. With none, it is null
            // and the button's click listener is removed.
            if ((dirtyFlags & 0x60L) != 0x0L && viewModel != null) {
                retryClickListener = this.retryClickListener;
                if (retryClickListener == null) {
                    retryClickListener = new RetryClickListener();
                    this.retryClickListener = retryClickListener;
                }
                retryClickListener.viewModel = viewModel;
            } else {
                retryClickListener = null;
            }
            if ((dirtyFlags & 0x62L) != 0x0L) {
                StateFlow<Integer> errorMessage;
                if (viewModel != null) {
                    errorMessage = viewModel.getErrorMessage();
                } else {
                    errorMessage = null;
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, errorMessage);
                titleRes = ViewDataBinding.safeUnbox(errorMessage != null ? errorMessage.getValue() : null);
            } else {
                titleRes = 0;
            }
            if ((dirtyFlags & 0x74L) != 0x0L) {
                StateFlow<RecyclerState> footerState;
                StateFlow<Boolean> loading;
                if (viewModel != null) {
                    footerState = viewModel.getFooterState();
                    loading = viewModel.getLoading();
                } else {
                    footerState = null;
                    loading = null;
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, footerState);
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 4, loading);
                if (footerState != null) {
                    recyclerState = footerState.getValue();
                } else {
                    recyclerState = null;
                }
                final Boolean loadingValue = loading != null ? loading.getValue() : null;
                // Only the footer-state, view-model and full-invalidate bits (mask 0x64) recompute
                // isError. A change in loading alone leaves isError false and skips the visibility
                // writes.
                final long stateFlags = dirtyFlags & 0x64L;
                if (stateFlags != 0x0L) {
                    isError = (recyclerState == RecyclerState.Error);
                    if (stateFlags != 0x0L) {
                        if (isError) {
                            // 0x400 and 0x1000 record the Error branch, while 0x200 and 0x800
                            // record the non-error one, so the later checks test the state only
                            // when it is not Error.
                            dirtyFlags = dirtyFlags | 0x400L | 0x1000L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x200L | 0x800L;
                        }
                    }
                } else {
                    isError = false;
                }
                isFooter = ViewDataBinding.safeUnbox(loadingValue);
            } else {
                recyclerState = null;
                isFooter = false;
                isError = false;
            }
            if ((dirtyFlags & 0x68L) != 0x0L) {
                StateFlow<String> title;
                if (viewModel != null) {
                    title = viewModel.getTitle();
                } else {
                    title = null;
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 3, title);
                if (title != null) {
                    subtitle = title.getValue();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
        } else {
            retryClickListener = null;
            messageRes = 0;
            subtitle = null;
            isFooter = false;
            titleRes = 0;
            isError = false;
            recyclerState = null;
        }
        // Traced for each state when 0x64 is set: Error shows the button, the image and both
        // texts; ErrorFooter shows the button and texts without the image; ErrorNoCore shows the
        // image and texts without the button; ErrorFooterNoCore shows the button and texts without
        // the image; any other or null state hides all four.
        boolean showMessages = (dirtyFlags & 0x800L) != 0x0L && recyclerState == errorFooter;
        boolean showImage = (dirtyFlags & 0x200L) != 0x0L && recyclerState == RecyclerState.ErrorNoCore;
        final long errorFlags = dirtyFlags & 0x64L;
        boolean anyError;
        if (errorFlags != 0x0L) {
            if (isError) {
                showImage = true;
            }
            if (isError) {
                anyError = true;
            } else {
                anyError = showMessages;
            }
            if (errorFlags != 0x0L) {
                dirtyFlags |= showImage ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x64L) != 0x0L) {
                dirtyFlags |= anyError ? 0x100L : 0x80L;
            }
        } else {
            showImage = false;
            anyError = false;
        }
        // The 0x8080 mask holds a bit only when showImage or anyError was false, so
        // ErrorFooterNoCore is tested only when one of them did not already decide the result.
        boolean noCoreError = (dirtyFlags & 0x8080L) != 0x0L && recyclerState == RecyclerState.ErrorFooterNoCore;
        final long buttonFlags = dirtyFlags & 0x64L;
        boolean showActionButton;
        if (buttonFlags != 0x0L) {
            showActionButton = anyError ? true : noCoreError;
            if (showImage) {
                // From here noCoreError means the texts should show: it is true for
                // ErrorFooterNoCore and for every case that shows the image.
                noCoreError = true;
            }
            if (buttonFlags != 0x0L) {
                if (noCoreError) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        } else {
            noCoreError = false;
            showActionButton = false;
        }
        // 0x2000 marks that noCoreError ended false, so in that case the texts show only for
        // ErrorFooter.
        if ((dirtyFlags & 0x2000L) != 0x0L) {
            showMessages = (recyclerState == errorFooter);
        }
        final long visibilityFlags = 0x64L & dirtyFlags;
        if (visibilityFlags != 0x0L) {
            if (noCoreError) {
                showMessages = true;
            }
        } else {
            showMessages = false;
        }
        if ((dirtyFlags & 0x60L) != 0x0L) {
            // 0x60 is set on a view-model change or a full invalidate, so the listener, possibly
            // null, is reattached at those times.
            this.actionButton.setOnClickListener(retryClickListener);
        }
        if (visibilityFlags != 0x0L) {
            ViewBindings.setVisibleOrGone(this.actionButton, showActionButton);
            ViewBindings.setVisibleOrGone(this.imageView, showImage);
            ViewBindings.setVisibleOrGone(this.titleText, showMessages);
            ViewBindings.setVisibleOrGone(this.messageText, showMessages);
        }
        if ((dirtyFlags & 0x62L) != 0x0L) {
            // The error and retry flows hold Integer values that are applied as text resource ids;
            // a value that is missing unboxes to 0.
            ViewBindings.setTextResId(this.titleText, titleRes);
        }
        if ((0x61L & dirtyFlags) != 0x0L) {
            ViewBindings.setTextResId(this.messageText, messageRes);
        }
        if ((dirtyFlags & 0x68L) != 0x0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x74L) != 0x0L) {
            final TextView buttonText = this.buttonText;
            // Shows the mode and the state as text: with loading true the text is Footer(, then
            // the state's string form, then a closing bracket; with loading false it starts with
            // FullScreen( instead.
            buttonText.setText(new StringBuilder().append(isFooter ? "Footer(" : "FullScreen(").append(recyclerState).append(")").toString());
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // Variable id 61 goes through setViewModel, so the dirty bit and the rebind happen; the
        // value is cast, so a value of another type throws ClassCastException.
        if (61 == n) {
            this.setViewModel((RecyclerStateViewModel) o);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every input mask, so the next pass recomputes every value and
            // rewrites all bound views.
            this.dirtyFlags = 64L;
        }
        this.requestRebind();
    }

    /**
     * Holds the view model from the latest bind; a click calls that view model's retry function.
     * The listener is attached only while a view model is set.
     */
    public static class RetryClickListener implements View.OnClickListener {
        public RecyclerStateViewModel viewModel;

        @Override
        public void onClick(final View view) {
            final RecyclerStateViewModel viewModel = this.viewModel;
            viewModel.getRetry().invoke();
        }
    }

}
