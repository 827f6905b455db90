/*
 * Binds a card's root layout, icon and two text views to four LiveData values read from a
 * MediaStateSource. Each LiveData and the view model own one bit of flags, which onFieldChange or
 * setViewModel set. executeBindings takes those bits and clears them under the object's lock. It
 * then re-reads only the values whose own bit, the view-model bit or the full-rebind bit is set,
 * and passes them to the views through ViewBindings. setVariable is the generic entry point and
 * routes variable id 28 to setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.intent.ViewBindings;
import io.society.R;
import media.effects.MediaStateSource;

public class CounterBindingImpl extends CardBindingBase {
    /**
     * Dirty bits: 1 scrollPosition, 2 isLoading, 4 currentPage, 8 pageCount, 0x10 view model and
     * 0x20 rebind everything. The field starts at -1, so every bit reads as dirty until the
     * constructor's invalidateAll replaces it with 0x20.
     */
    public long flags = -1L;
    /**
     * Root layout, whose visibility follows the isLoading value.
     */
    public final ConstraintLayout mboundView0;

    public CounterBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, null));
    }

    private CounterBindingImpl(DataBindingComponent bindingComponent, View view, Object[] array) {
        // Array slots 1 to 3 go to the base as the icon and the two texts, and slot 0 is the root
        // kept below. The 4 passed up is the number of observable local fields, which matches ids
        // 0 to 3 in onFieldChange.
        super(bindingComponent, view, 4, (ImageView) array[1], (TextView) array[2], (TextView) array[3]);
        // Clearing the layout tags removes the markers that mapBindings used only to find these
        // views.
        this.iconImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) array[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        this.detailText.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view.
        view.setTag(R.id.dataBinding, this);
        // Schedules the first full bind with only the 0x20 bit set.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Runs when a LiveData registered under localFieldId changes. Ids 0 to 3 map to bits 1, 2,
        // 4 and 8. Only fieldId 0, the whole object, marks the bit and returns true so a rebind
        // follows. Any other fieldId, or a localFieldId above 3, returns false and leaves flags
        // unchanged.
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        return false;
                    }
                    LiveData pageCount = (LiveData) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            flags |= 8L;
                            changed = true;
                        }
                    }
                    return changed;
                }
                LiveData currentPage = (LiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        flags |= 4L;
                        changed = true;
                    }
                }
                return changed;
            }
            LiveData isLoading = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    flags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        LiveData scrollPosition = (LiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                flags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void setViewModel(MediaStateSource mediaStateSource) {
        // The model is stored before bit 0x10 is raised, so the next executeBindings re-reads all
        // four LiveData from the new model.
        this.viewModel3 = mediaStateSource;
        synchronized (this) {
            flags |= 0x10L;
        }
        // Tells observers of this binding that variable 28 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(28);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a change that arrives during the
            // bind sets fresh bits for the next pass and is not lost.
            dirtyFlags = this.flags;
            this.flags = 0L;
        }
        MediaStateSource viewModel = this.viewModel3;
        int nameRes;
        boolean visible;
        int detailRes;
        int iconRes;
        // 0x3f covers all six bits. With none of them set, nothing is read and every value stays 0
        // or false.
        if ((0x3fL & dirtyFlags) != 0L) {
            // 0x31 is scrollPosition's bit 1 plus the view-model bit 0x10 and the full bit 0x20.
            // The next three blocks use 0x32, 0x34 and 0x38 in the same way. Example: a change to
            // pageCount alone gives dirtyFlags 8, so only the 0x38 block runs and only detailText
            // is rewritten.
            if ((dirtyFlags & 0x31L) != 0L) {
                LiveData<Integer> scrollPosition;
                if (viewModel != null) {
                    scrollPosition = viewModel.getScrollPosition();
                } else {
                    scrollPosition = null;
                }
                // Re-registering at id 0 moves the observer to the current LiveData, or drops it
                // when null, so later changes reach onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, scrollPosition);
                // A null model, a null LiveData or a null value all unbox to 0.
                nameRes = ViewDataBinding.safeUnbox(scrollPosition != null ? scrollPosition.getValue() : null);
            } else {
                nameRes = 0;
            }
            if ((dirtyFlags & 0x32L) != 0L) {
                LiveData<Boolean> isLoading;
                if (viewModel != null) {
                    isLoading = viewModel.isLoading5();
                } else {
                    isLoading = null;
                }
                updateLiveDataRegistration(1, isLoading);
                // A null model, LiveData or value unboxes to false.
                visible = ViewDataBinding.safeUnbox(isLoading != null ? isLoading.getValue() : null);
            } else {
                visible = false;
            }
            if ((dirtyFlags & 0x34L) != 0L) {
                LiveData<Integer> currentPage;
                if (viewModel != null) {
                    currentPage = viewModel.getCurrentPage();
                } else {
                    currentPage = null;
                }
                updateLiveDataRegistration(2, currentPage);
                iconRes = ViewDataBinding.safeUnbox(currentPage != null ? currentPage.getValue() : null);
            } else {
                iconRes = 0;
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                LiveData<Integer> pageCount;
                if (viewModel != null) {
                    pageCount = viewModel.getPageCount();
                } else {
                    pageCount = null;
                }
                updateLiveDataRegistration(3, pageCount);
                detailRes = ViewDataBinding.safeUnbox(pageCount != null ? pageCount.getValue() : null);
            } else {
                detailRes = 0;
            }
        } else {
            detailRes = 0;
            nameRes = 0;
            visible = false;
            iconRes = 0;
        }
        // Views are written with the same masks used for the reads, so a view is touched only when
        // its value was recomputed in this pass.
        if ((dirtyFlags & 0x34L) != 0L) {
            ViewBindings.setImageResourceSafely(iconImage, iconRes);
        }
        if ((0x32L & dirtyFlags) != 0L) {
            ViewBindings.setVisibleOrGone(mboundView0, visible);
        }
        if ((0x31L & dirtyFlags) != 0L) {
            ViewBindings.setTextResId(nameText, nameRes);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            ViewBindings.setTextResId(detailText, detailRes);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still waiting for executeBindings.
        synchronized (this) {
            if (flags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the bits rather than OR-ing them in. 0x20 alone is enough because
            // every read mask and write mask includes it.
            flags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // Any other id returns false and leaves the binding unchanged. A variable of the wrong
        // type throws ClassCastException at the cast.
        if (28 == variableId) {
            setViewModel((MediaStateSource) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
