/*
 * Binds the reply entry bar to a BillingScreen model. Setting the model or invalidating marks bits
 * in dirtyFlags and requests a rebind, and each of the five observed LiveData slots marks its own
 * bit when it fires. executeBindings snapshots and clears the bits, reads only the LiveData that
 * those bits call for, and derives root visibility, the input's enabled state and hint, submit
 * visibility and the send icon's state. It then writes only the views whose masks match. Typed
 * text flows back to the model through textCallback.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import io.society.R;
import app.subscription.SubscriptionClicks;
import app.subscription.SubscriptionClickListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import billing.BillingScreen;

public class ReplyEntryBarBinding extends InputFormBinding {
    /**
     * Created lazily the first time a model is bound and then reused; on later rebinds only its
     * viewModel field is updated.
     */
    public ReplyClickListener clickHandler;
    /**
     * Inverse binding for the input field: each edit copies the field's text into the model's
     * status text, and does nothing when there is no model or no status LiveData. That write fires
     * slot 3, which sets bit 8 and rebinds the text and the send icon.
     */
    public InverseBindingListener textCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String inputValue = TextViewBindingAdapter.getTextString(ReplyEntryBarBinding.this.inputField);
            BillingScreen billingScreen = ReplyEntryBarBinding.this.formViewModel;
            if (billingScreen != null) {
                androidx.lifecycle.MutableLiveData<String> statusText = billingScreen.getStatusText();
                if (statusText != null) {
                    statusText.setValue(inputValue);
                }
            }
        }
    };
    // Bits 0-4 track the observed LiveData fields, bit 5 the view model, bit 6 a full invalidation.
    public long dirtyFlags = -1L;

    /**
     * Forwards clicks to the bound model's onViewClicked. The submit button gets this listener
     * only while a model is bound, and with no model its listener is set to null.
     */
    public static class ReplyClickListener implements View.OnClickListener {
        public BillingScreen viewModel;

        @Override
        public void onClick(View view) {
            this.viewModel.onViewClicked(view);
        }
    }

    public ReplyEntryBarBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, null));
    }

    /**
     * mapBindings fills the slots as 0 root layout, 1 submit button, 2 input layout, 3 input field
     * and 4 send icon. The 5 passed to super reserves five LiveData observer slots.
     */
    private ReplyEntryBarBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 5, (ConstraintLayout) bindings[0], (Button) bindings[1], (ImageView) bindings[4],
                (TextInputEditText) bindings[3], (TextInputLayout) bindings[2]);
        this.formRoot.setTag(null);
        this.submitButton.setTag(null);
        this.iconImage.setTag(null);
        this.inputField.setTag(null);
        this.inputLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BillingScreen viewModel = this.formViewModel;
        LiveData entryVisibleData;
        LiveData repliesEnabledData;
        Boolean entryVisibleValue;
        Boolean repliesEnabledValue;
        boolean entryVisible;
        boolean repliesEnabled;
        boolean submitVisible;
        String inputText;
        int hasText;
        ReplyClickListener clickListener;
        SubscriptionClickListener.SubscriptionActions loadingStyle;
        boolean sending;
        // 0x7f covers bits 0 to 6, which are the only bits set from outside. When none of them is
        // set, every value keeps its empty default and no view is written.
        if ((0x7fL & dirtyFlags) != 0L) {
            // 0x63 is bits 0, 1, 5 and 6: root visibility, the input's enabled state and the hint
            // depend on the slot 0 and slot 1 LiveData, plus a model change or a full
            // invalidation.
            long entryFlags = dirtyFlags & 0x63L;
            if (entryFlags != 0L) {
                if (viewModel != null) {
                    entryVisibleData = viewModel.isVisible();
                    repliesEnabledData = viewModel.isLoading3();
                } else {
                    repliesEnabledData = null;
                    entryVisibleData = null;
                }
                updateLiveDataRegistration(0, entryVisibleData);
                updateLiveDataRegistration(1, repliesEnabledData);
                if (entryVisibleData != null) {
                    entryVisibleValue = (Boolean) entryVisibleData.getValue();
                } else {
                    entryVisibleValue = null;
                }
                if (repliesEnabledData != null) {
                    repliesEnabledValue = (Boolean) repliesEnabledData.getValue();
                } else {
                    repliesEnabledValue = null;
                }
                entryVisible = ViewDataBinding.safeUnbox(entryVisibleValue);
                repliesEnabled = ViewDataBinding.safeUnbox(repliesEnabledValue);
                // 0x400 and 0x200 record entryVisible as true or false, and 0x4000 and 0x2000
                // record repliesEnabled as true or false, so later blocks know which branch values
                // were read.
                if (entryFlags != 0L) {
                    if (entryVisible) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x1063L) != 0L) {
                    if (repliesEnabled) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            } else {
                entryVisible = false;
                repliesEnabled = false;
                repliesEnabledData = null;
                entryVisibleValue = null;
                entryVisibleData = null;
                repliesEnabledValue = null;
            }
            // 0x64 pairs slot 2 with the view model and full invalidation. Submit shows only while
            // not subscribed (it opens billing), and a null value counts as false, so the button shows.
            if ((dirtyFlags & 0x64L) != 0L) {
                LiveData sendingData;
                if (viewModel != null) {
                    sendingData = viewModel.isVisible2();
                } else {
                    sendingData = null;
                }
                updateLiveDataRegistration(2, sendingData);
                submitVisible = ViewDataBinding.safeUnbox(
                        !ViewDataBinding.safeUnbox(sendingData != null ? (Boolean) sendingData.getValue() : null));
            } else {
                submitVisible = false;
            }
            // 0x6b adds slot 3 to the entry bits, because the send icon's enabled state needs both
            // the text and inputEnabled.
            long textFlags = dirtyFlags & 0x6bL;
            if (textFlags != 0L) {
                LiveData statusTextData;
                if (viewModel != null) {
                    statusTextData = viewModel.getStatusText();
                } else {
                    statusTextData = null;
                }
                updateLiveDataRegistration(3, statusTextData);
                if (statusTextData != null) {
                    inputText = (String) statusTextData.getValue();
                } else {
                    inputText = null;
                }
                String trimmedText;
                if (inputText != null) {
                    trimmedText = inputText.trim();
                } else {
                    trimmedText = null;
                }
                // Whitespace-only text counts as empty: "  " trims to length 0 and gives hasText
                // 0, while " hi" trims to "hi" and gives 1. A null status text also gives 0.
                if ((trimmedText != null ? trimmedText.length() : 0) > 0) {
                    hasText = 1;
                } else {
                    hasText = 0;
                }
                // 0x1000 and 0x800 record hasText as true or false. 0x1000 is part of mask 0x1063,
                // so a text change alone can pull in the replies-enabled read below.
                if (textFlags != 0L) {
                    if (hasText != 0) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            } else {
                hasText = 0;
                inputText = null;
            }
            // 0x60 is the model bit plus invalidation. With no model the listener is null, which
            // clears the submit button's click handler.
            if ((dirtyFlags & 0x60L) != 0L && viewModel != null) {
                clickListener = this.clickHandler;
                if (clickListener == null) {
                    clickListener = new ReplyClickListener();
                    this.clickHandler = clickListener;
                }
                clickListener.viewModel = viewModel;
            } else {
                clickListener = null;
            }
            // The subscribed state is registered again in slot 4, so the send icon's subscription clicks follow bit 0x10
            // independently of the submit button's slot 2.
            if ((dirtyFlags & 0x70L) != 0L) {
                LiveData sendingData;
                if (viewModel != null) {
                    loadingStyle = viewModel.getBillingSource();
                    sendingData = viewModel.isVisible2();
                } else {
                    loadingStyle = null;
                    sendingData = null;
                }
                updateLiveDataRegistration(4, sendingData);
                sending = ViewDataBinding.safeUnbox(sendingData != null ? (Boolean) sendingData.getValue() : null);
            } else {
                loadingStyle = null;
                sending = false;
            }
        } else {
            submitVisible = false;
            inputText = null;
            hasText = 0;
            clickListener = null;
            loadingStyle = null;
            repliesEnabledData = null;
            entryVisibleValue = null;
            sending = false;
            entryVisibleData = null;
            repliesEnabledValue = null;
            entryVisible = false;
            repliesEnabled = false;
        }
        // When text is present, repliesEnabled is read again from slot 1, falling back to the
        // earlier value if there is no LiveData. This gives inputEnabled below a current value
        // even when only the text changed.
        if ((dirtyFlags & 0x1000L) != 0L) {
            if (viewModel != null) {
                repliesEnabledData = viewModel.isLoading3();
            }
            updateLiveDataRegistration(1, repliesEnabledData);
            repliesEnabled = ViewDataBinding.safeUnbox(
                    repliesEnabledData != null ? (Boolean) repliesEnabledData.getValue() : repliesEnabledValue);
            if ((dirtyFlags & 0x1063L) != 0L) {
                if (repliesEnabled) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        boolean rootVisible;
        // entryVisible matters only when replies are enabled, since inputEnabled is false
        // otherwise, so only in that case is it read again from slot 0.
        if ((dirtyFlags & 0x4000L) != 0L) {
            if (viewModel != null) {
                entryVisibleData = viewModel.isVisible();
            }
            rootVisible = false;
            updateLiveDataRegistration(0, entryVisibleData);
            entryVisible = ViewDataBinding.safeUnbox(
                    entryVisibleData != null ? (Boolean) entryVisibleData.getValue() : entryVisibleValue);
            if ((dirtyFlags & 0x63L) != 0L) {
                dirtyFlags |= entryVisible ? 1024L : 512L;
            }
        } else {
            rootVisible = false;
        }
        boolean inputEnabled;
        String hint;
        // inputEnabled is repliesEnabled AND entryVisible. For example, entryVisible true with
        // repliesEnabled false gives inputEnabled false and the replies_disabled hint, while both
        // true give the speak_your_mind hint.
        if ((dirtyFlags & 0x1063L) != 0L) {
            if (repliesEnabled) {
                inputEnabled = entryVisible;
            } else {
                inputEnabled = false;
            }
            if ((dirtyFlags & 0x63L) != 0L) {
                dirtyFlags |= inputEnabled ? 256L : 128L;
            }
            if ((dirtyFlags & 0x63L) != 0L) {
                hint = this.inputLayout.getResources()
                        .getString(inputEnabled ? R.string.speak_your_mind : R.string.replies_disabled);
            } else {
                hint = null;
            }
        } else {
            inputEnabled = false;
            hint = null;
        }
        long textFlags = dirtyFlags & 0x6bL;
        // The send icon is enabled only when there is non-blank text and the input is enabled. For
        // example, "hi" with replies disabled leaves it disabled.
        boolean sendEnabled = textFlags != 0L && hasText != 0 ? inputEnabled : false;
        long entryFlags = dirtyFlags & 0x63L;
        // The root shows only when entryVisible and repliesEnabled are both true; otherwise it
        // keeps the false default set above.
        if (entryFlags != 0L && entryVisible) {
            rootVisible = repliesEnabled;
        }
        if (entryFlags != 0L) {
            ViewBindings.setVisibleOrGone(this.formRoot, rootVisible);
            this.inputField.setEnabled(inputEnabled);
            this.inputLayout.setHint(hint);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            ViewBindings.setVisibleOrGone(this.submitButton, submitVisible);
        }
        if ((0x60L & dirtyFlags) != 0L) {
            this.submitButton.setOnClickListener(clickListener);
        }
        if (textFlags != 0L) {
            this.iconImage.setEnabled(sendEnabled);
        }
        // SubscriptionClicks sets the icon's click behaviour from the slot 4 value and the model's
        // billing source; with no model bound these are false and null.
        if ((0x70L & dirtyFlags) != 0L) {
            SubscriptionClicks.bindClickListener(this.iconImage, sending, loadingStyle);
        }
        if ((0x68L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.inputField, inputText);
        }
        // The text watcher is attached only on a full invalidation, which the constructor
        // triggers, not on every rebind.
        if ((dirtyFlags & 0x40L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, this.textCallback);
        }
    }

    /**
     * Maps observer slot i (0 to 4) to dirty bit 1 << i when field id 0 fires. Any other field id
     * or slot returns false.
     */
    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        boolean changed = false;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return false;
                        }
                        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) obj;
                        if (i2 == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 0x10L;
                                changed = true;
                            }
                        }
                        return changed;
                    }
                    androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) obj;
                    if (i2 == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 8L;
                            changed = true;
                        }
                    }
                    return changed;
                }
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) obj;
                if (i2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 4L;
                        changed = true;
                    }
                }
                return changed;
            }
            androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) obj;
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 alone replaces any earlier bits, but every mask includes it, so one pass
            // recomputes every view and reattaches the watcher.
            this.dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Variable id 62 is the model; any other id returns false and changes nothing.
        if (62 != i) {
            return false;
        }
        setViewModel((BillingScreen) obj);
        return true;
    }

    @Override
    public void setViewModel(BillingScreen billingScreen) {
        this.formViewModel = billingScreen;
        synchronized (this) {
            // Bit 0x20 is in every mask except the watcher's, so a new model re-registers all five
            // LiveData slots and rewrites each view.
            this.dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(62);
        requestRebind();
    }
}
