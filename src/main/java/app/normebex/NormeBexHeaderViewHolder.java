/*
 * View holder for the transfer list header, built like the cell holder but inflating the header
 * layout into its binding.
 */
package app.normebex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.BindingViewHolder;

import androidx.databinding.ViewDataBinding;

import app.databinding.TransferItemBinding;

import io.society.R;

public final class NormeBexHeaderViewHolder extends BindingViewHolder {

    public NormeBexHeaderViewHolder(ViewGroup parent) {
        super(inflate(parent));
    }

    /**
     * Uses the parent's context and layout params without attaching to it; the null binding
     * component selects the default one.
     */
    private static TransferItemBinding inflate(ViewGroup parent) {
        final LayoutInflater i = LayoutInflater.from(parent.getContext());
        return (TransferItemBinding) androidx.databinding.DataBindingUtil.inflate(i, R.layout.item_star_drop_transfer_header_cell, parent, false, (androidx.databinding.DataBindingComponent) null);
    }
}
