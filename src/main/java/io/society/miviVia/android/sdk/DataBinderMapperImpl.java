/*
 * Maps the fragment_mandatory_update layout to MandatoryUpdateBindingImpl for the data-binding
 * library. layoutIds turns the resource id into local index 1, getDataBinder checks the root
 * view's tag against the expected tag before building the binding, and collectDependencies adds
 * the base adapters mapper so its bindings are found too. Any other layout id yields null.
 */
package io.society.miviVia.android.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.update.MandatoryUpdateBindingImpl;

import io.society.R;

import java.util.ArrayList;
import java.util.List;

import app.util.Strings;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Resource id to local index; SparseIntArray.get returns 0 for an absent key, which both
     * getDataBinder methods treat as a layout this mapper does not handle.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);
    static {
        layoutIds.put(R.layout.fragment_mandatory_update, 1);
    }
    @Override
    public int getLayoutId(String tag) {
        // The tag of this mapper's one layout, as its root view carries it.
        return "layout/fragment_mandatory_update_0".equals(tag) ? R.layout.fragment_mandatory_update : 0;
    }

    /** The names of the variable ids this mapper's binding uses: 34 is the one setVariable accepts. */
    public static final SparseArray<String> brNames = new SparseArray<>(2);
    static {
        brNames.put(0, "_all");
        brNames.put(34, "viewModel");
    }

    @Override
    public String convertBrIdToString(int localId) {
        return brNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: an unrelated layout id maps to 0, skips the tag check and the switch, and
        // returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/fragment_mandatory_update_0".equals(tag)) {
                        return new MandatoryUpdateBindingImpl(bindingComponent, view);
                    }
                    // A tag that is present but different, such as one for another layout variant,
                    // is rejected instead of bound.
                    throw new IllegalArgumentException(Strings.format("The tag for fragment_mandatory_update is invalid. Received: ", tag));
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // For layouts with several root views only the first view's tag is checked; this method
        // either returns null or throws, and never builds a binding.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
