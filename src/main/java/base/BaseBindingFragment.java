package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet whose content is the data binding of its layout; the binding lives while the
 * view does.
 */
public abstract class BaseBindingFragment<T extends ViewDataBinding> extends BottomSheetDialogFragment {
    public final int layoutId;

    public T binding;

    public BaseBindingFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        T inflated = DataBindingUtil.inflate(inflater, layoutId, container, false);
        inflated.setLifecycleOwner(getViewLifecycleOwner());
        binding = inflated;
        return inflated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
