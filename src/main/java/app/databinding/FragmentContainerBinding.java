/*
 * Abstract base that keeps a layout's FragmentContainerView in a final field that subclasses and
 * callers can reach.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentContainerBinding extends ViewDataBinding {
    public final FragmentContainerView fragmentContainer;

    public FragmentContainerBinding(Object obj, View view, int i, FragmentContainerView fragmentContainerView, int i2) {
        super(obj, view, i);
        this.fragmentContainer = fragmentContainerView;
    }
}
