/*
 * Binds an AssistRecoveryCodeViewModel to the recovery-code layout: title goes to timerText,
 * subtitle to titleText, recoveryCode to codeText, statusCode to the icon image, and a share
 * listener goes to descriptionText. Each of the four LiveData fields has its own dirty bit,
 * alongside one bit for the view model and one for invalidate-all. setViewModel and the LiveData
 * callbacks only set bits and request a rebind. executeBindings later takes and clears the bits
 * under the lock, re-reads just the sources whose bits are set, re-registers their observers and
 * updates only the views those sources feed.
 */
package app.databinding;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.endpoint.NodeSettings;
import app.intent.ViewBindings;

import io.society.R;
import io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel;

public class AssistRecoveryCodeBinding2 extends AssistRecoveryCodeBinding  {

    /**
     * Views with layout ids but no binding expressions, mapped to their slot in the bindings array
     * (6 to 8), so mapBindings places them there for the constructor.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.assistRecoveryUserImageBackground, 6);
        sViewsWithIds.put(R.id.assistRecoveryUserImageGuideLine, 7);
        sViewsWithIds.put(R.id.assistRecoveryInstruction, 8);
    }
    public ShareClickListener mClickListener;

    public AssistRecoveryCodeBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the layout and returns 9 slots: 0 to 5 are the tagged views, and 6 to
        // 8 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private AssistRecoveryCodeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the four observed LiveData slots, 0 to 3, that onFieldChange dispatches
        // on; the casts hand the mapped views to the superclass in its parameter order.
        super(bindingComponent, root, 4
                , (TextView) bindings[4], (TextView) bindings[5]
                , (TextView) bindings[8], (TextView) bindings[3]
                , (ImageView) bindings[1], (ImageView) bindings[6]
                , (Guideline) bindings[7], (TextView) bindings[2]);
        // The tags that mapBindings used to find these views are cleared once the views are held
        // in the array.
        this.codeText.setTag(null);
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.timerText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be retrieved from
        // the view.
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty so the first binding pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit, and every view mask in executeBindings (0x30,
                // 0x31, 0x32, 0x34, 0x38) contains it, so assigning it alone refreshes all views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, while changes wait for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the viewModel variable; any other id returns false to report that it was
        // not consumed.
        if (4 == variableId) {
            setViewModel((io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x10 is the view-model bit and is also contained in every view mask, so a new view
            // model re-reads all four LiveData and reattaches the share listener.
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that variable 4 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is title, 1 statusCode,
        // 2 subtitle, 3 recoveryCode; an unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelStatusCode((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelRecoveryCode((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData ViewModelTitle, int fieldId) {
        // Only fieldId 0, a LiveData value change, marks title dirty; returning true lets the base
        // class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusCode(androidx.lifecycle.MutableLiveData ViewModelStatusCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.lifecycle.MutableLiveData ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRecoveryCode(androidx.lifecycle.MutableLiveData ViewModelRecoveryCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means a change arriving during this pass
        // sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel viewModel = this.viewModel;
        int viewModelStatusCodeGet = 0;
        java.lang.String viewModelRecoveryCodeGet = null;
        java.lang.String viewModelTitleGet;
        java.lang.String viewModelSubtitleGet;
        ShareClickListener viewModelShareClickListener;

        // 0x3f covers all six bits; with none set nothing is read and every value stays null.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is the title bit plus the view-model and invalidate-all bits.
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData viewModelTitle;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                } else {
                    viewModelTitle = null;
                }
                // Registering even a null source drops the observer on the previous view model's
                // title.
                updateLiveDataRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGet = (java.lang.String) viewModelTitle.getValue();
                } else {
                    viewModelTitleGet = null;
                }
            } else {
                viewModelTitleGet = null;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData viewModelStatusCode;
                if (viewModel != null) {
                    // read viewModel.statusCode
                    viewModelStatusCode = viewModel.statusCode;
                } else {
                    viewModelStatusCode = null;
                }
                updateLiveDataRegistration(1, viewModelStatusCode);
                // safeUnbox turns a null Integer into 0, so a missing view model or status value
                // passes 0 to the icon.
                viewModelStatusCodeGet = safeUnbox(viewModelStatusCode != null ? (java.lang.Integer) viewModelStatusCode.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData viewModelSubtitle;
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.subtitle;
                } else {
                    viewModelSubtitle = null;
                }
                updateLiveDataRegistration(2, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.getValue()
                    viewModelSubtitleGet = (java.lang.String) viewModelSubtitle.getValue();
                } else {
                    viewModelSubtitleGet = null;
                }
            } else {
                viewModelSubtitleGet = null;
            }
            // Without a view model the listener stays null, which removes the click listener from
            // descriptionText at the update below.
            if ((dirtyFlags & 0x30L) != 0 && viewModel != null) {
                viewModelShareClickListener = this.mClickListener;
                if (viewModelShareClickListener == null) {
                    // The listener is created once and reused; on later passes only its view model
                    // is replaced.
                    viewModelShareClickListener = new ShareClickListener();
                    this.mClickListener = viewModelShareClickListener;
                }
                viewModelShareClickListener.value = viewModel;
            } else {
                viewModelShareClickListener = null;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData viewModelRecoveryCode;
                if (viewModel != null) {
                    // read viewModel.recoveryCode
                    viewModelRecoveryCode = viewModel.recoveryCode;
                } else {
                    viewModelRecoveryCode = null;
                }
                updateLiveDataRegistration(3, viewModelRecoveryCode);
                // When recoveryCode holds null, the local keeps its initial null and codeText is
                // cleared.
                if (viewModelRecoveryCode != null) {
                    // read viewModel.recoveryCode.getValue()
                    viewModelRecoveryCodeGet = (java.lang.String) viewModelRecoveryCode.getValue();
                }
            }
        } else {
            viewModelRecoveryCodeGet = null;
            viewModelTitleGet = null;
            viewModelSubtitleGet = null;
            viewModelShareClickListener = null;
        }
        // Views are updated with the same masks as the reads. For example, a recoveryCode change
        // sets only 0x8; 0x8 & 0x38 is nonzero, while 0x8 & 0x31, 0x32, 0x34 and 0x30 are all
        // zero, so only codeText is rewritten.
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeText, viewModelRecoveryCodeGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.descriptionText.setOnClickListener(viewModelShareClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ViewBindings.setImageResourceSafely(this.iconView, viewModelStatusCodeGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerText, viewModelTitleGet);
        }
    }

    // Shares the recovery code through the system chooser
    public static class ShareClickListener implements android.view.View.OnClickListener{
        /**
         * The view model is assigned in executeBindings before the listener is attached to
         * descriptionText.
         */
        public io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            AssistRecoveryCodeViewModel value = this.value;
            // The code is read at click time, so the latest value is shared; a null code makes the
            // click do nothing.
            String recoveryCode = value.recoveryCode.getValue();
            if (recoveryCode != null) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                String[] recipients = new String[1];
                NodeSettings nodeSettings = value.getEndpoint();
                // There is a single recipient: the endpoint's email address, or null when
                // getEndpoint returns null.
                recipients[0] = nodeSettings == null ? null : nodeSettings.getEmailAddress();
                intent.putExtra("android.intent.extra.EMAIL", recipients);
                intent.putExtra("android.intent.extra.SUBJECT",
                        arg0.getResources().getString(R.string.recovery_code_share_subject));
                intent.putExtra("android.intent.extra.TEXT",
                        arg0.getResources().getString(R.string.here_is_the_recovery_code_you_requested, recoveryCode));
                intent.setType("text/plain");
                // Wraps the send intent in a system chooser with no title and starts it from the
                // clicked view's context.
                Intent chooser = Intent.createChooser(intent, null);
                arg0.getContext().startActivity(chooser);
            }
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20 before
     * the first pass.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.statusCode
        flag 2 (0x4L): viewModel.subtitle
        flag 3 (0x8L): viewModel.recoveryCode
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
