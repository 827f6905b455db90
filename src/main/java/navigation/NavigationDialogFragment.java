package navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import io.society.common.navigation.NavigationViewModel;

/**
 * A dialog of a navigation graph: its layout inflated as a data binding, and a view model whose
 * navigation events the dialog carries out; back goes to the view model too.
 */
public abstract class NavigationDialogFragment<T extends ViewDataBinding> extends DialogFragment {
    public final int layoutId;

    /** Set from onCreateView until onDestroyView. */
    public T binding;

    public NavigationDialogFragment(int layoutId) {
        super(layoutId);
        this.layoutId = layoutId;
    }

    public abstract NavigationViewModel getViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
