/*
 * View holder for one public icon cell, whose binding is inflated from the grid item layout using
 * the parent's context.
 */
package app.icons;

import app.binding.BindingViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ImageStateBinding;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class PublicIconViewHolder extends BindingViewHolder {

    public PublicIconViewHolder(ViewGroup parent) {
        super(inflateBinding(parent));
    }

    private static ImageStateBinding inflateBinding(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView attaches the cell itself; the parent is
        // still passed so the layout params resolve.
        ImageStateBinding binding = DataBindingUtil.inflate(inflater, R.layout.grid_item_public_icon, parent, false, null);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return binding;
    }
}
