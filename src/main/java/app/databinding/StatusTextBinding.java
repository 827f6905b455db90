/*
 * Turns a header item's TransferState into a status label on a single text view. setVariable
 * stores the item and sets bit 0x1, and invalidateAll sets 0x2. Whenever either bit is set,
 * executeBindings maps the state's enum position to one of three string resources or to an empty
 * label.
 */
package app.databinding;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.model.NormeBexHeaderItem;
import app.model.TransferState;
import io.society.R;

/**
 * Shows a transfer's status text. Bit 0x1 means mTransferDetails was replaced and bit 0x2 means a
 * full rebind from invalidateAll().
 */
public class StatusTextBinding extends TransferItemBinding {
    /**
     * Starts with every bit set until the constructor's invalidateAll() replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public StatusTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root){
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }

    private StatusTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings){
        // No observed fields; the item is read only when setVariable or invalidateAll schedules a
        // pass.
        super(bindingComponent, root, 0,
              (ConstraintLayout) bindings[0],
              (TextView) bindings[1]);
        this.itemLayout.setTag(null);
        this.titleText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId){
        return false;
    }

    @Override
    public void executeBindings(){
        long dirtyFlags;
        synchronized(this){
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TransferState transferDetailsState = null;
        NormeBexHeaderItem mTransferDetails = this.mTransferDetails;
        long transferDetailsDirty = dirtyFlags & 0x3L;
        // The state is read only when a bit is set; otherwise it stays null and the block below is
        // skipped.
        if(transferDetailsDirty != 0L && mTransferDetails != null){
            transferDetailsState = mTransferDetails.state;
        }
        if(transferDetailsDirty != 0L){
            TextView titleText = this.titleText;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(titleText, "textView");
            // Requires a non-null state: a null item, or an item whose state is null, makes this
            // check throw.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferDetailsState, "state");
            String string;
            Resources resources;
            int stringRes;
            // Chooses by enum position: 1, 2 and 5 give the pending text, 3 and 6 the in-progress
            // text, and 4 and 7 the completed text, so ordinal 6 shows in progress. Position 0 and
            // any position past 7 fall to the default and show an empty label.
            switch(transferDetailsState.ordinal()){
                case 1:
                case 2:
                case 5:
                    resources = titleText.getResources();
                    stringRes = R.string.normebex_pending;
                    string = resources.getString(stringRes);
                    break;
                case 3:
                case 6:
                    resources = titleText.getResources();
                    stringRes = R.string.normebex_in_progress;
                    string = resources.getString(stringRes);
                    break;
                case 4:
                case 7:
                    resources = titleText.getResources();
                    stringRes = R.string.normebex_completed;
                    string = resources.getString(stringRes);
                    break;
                default:
                    string = "";
                    break;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "when (state) {\n         \u2026          }\n            }");
            titleText.setText(string);
        }
    }

    @Override
    public void invalidateAll(){
        synchronized(this){
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings(){
        synchronized(this){
            if(mDirtyFlags != 0L){
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable){
        boolean variableSet;
        // Only id 72 is accepted. Other ids return false and leave mTransferDetails unchanged.
        if(72 == variableId){
            this.mTransferDetails = (NormeBexHeaderItem) variable;
            synchronized(this){
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(72);
            requestRebind();
            variableSet = true;
        }
        else{
            variableSet = false;
        }
        return variableSet;
    }
}
