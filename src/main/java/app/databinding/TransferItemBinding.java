package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.model.NormeBexHeaderItem;

/**
 * Row binding with a title inside itemLayout for a NormeBexHeaderItem. mTransferDetails has no
 * setter and is assigned directly.
 */
public abstract class TransferItemBinding extends ViewDataBinding  {

    public final ConstraintLayout itemLayout;
    public final TextView titleText;
    public NormeBexHeaderItem mTransferDetails;

    public TransferItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout itemLayout, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.titleText = titleText;
    }

    public static final int NO_ID = 0;
}
