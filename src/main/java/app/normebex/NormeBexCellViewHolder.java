/*
 * View holder for a transfer cell, whose binding is inflated from the cell layout before the base
 * constructor runs.
 */
package app.normebex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.BindingViewHolder;

import androidx.databinding.ViewDataBinding;

import app.databinding.ActionButtonsBinding;

import io.society.R;

public final class NormeBexCellViewHolder extends BindingViewHolder {

    public NormeBexCellViewHolder(ViewGroup parent) {
        super(inflate(parent));
    }

    /**
     * Static because it runs inside the super call. The parent supplies layout params, but
     * attachToParent is false, which leaves attaching to the caller.
     */
    private static ActionButtonsBinding inflate(ViewGroup parent) {
        final LayoutInflater i = LayoutInflater.from(parent.getContext());
        return (ActionButtonsBinding) androidx.databinding.DataBindingUtil.inflate(i, R.layout.item_star_drop_transfer_cell, parent, false, (androidx.databinding.DataBindingComponent) null);
    }
}
