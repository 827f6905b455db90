/*
 * Pairs a data object with a layout resource ID and a binding variable ID, so a list adapter can
 * inflate the right layout and put the data into it. Equality and hashing use all three fields, so
 * items with equal data but different layouts differ.
 */
package app.binding2;

import androidx.databinding.ViewDataBinding;

import java.util.Objects;

/**
 * Class to represent an item in the recycler view.
 */
public final class RecyclerItem {

    public final Object data;
    public final int layoutId;
    public final int variableId;

    public RecyclerItem(Object data, int layoutId, int variableId) {
        this.data = data;
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    public void bindVariable(ViewDataBinding binding) {
        // Bind the data to its variable, if one is set
        if (variableId != 0 && !binding.setVariable(variableId, this.data)) {
            // Thrown only when variableId is nonzero and setVariable returns false, meaning the
            // binding has no such variable. A variableId of 0 skips binding entirely.
            throw new IllegalArgumentException("Binding not found for VariableID: " + variableId);
        }
    }

    /** The adapters' name for bindVariable. */
    public void bind(ViewDataBinding binding) {
        bindVariable(binding);
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof RecyclerItem)) {
            return false;
        }

        RecyclerItem item = (RecyclerItem) obj;

        if (!Objects.equals(data, item.data)) {
            return false;
        } else if (layoutId != item.layoutId) {
            return false;
        }

        return variableId == item.variableId;
    }

    @Override public int hashCode() {
        int result = Objects.hashCode(data);
        result = 31 * result + layoutId;

        result = 31 * result + variableId;
        return result;
    }

    @Override public String toString() {
        return "RecyclerItem(data=" + data + ", layoutID=" + layoutId + ", variableId=" + variableId + ")";
    }
}
