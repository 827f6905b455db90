package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * An activity whose content is the data binding of its layout, bound to the activity's lifecycle.
 */
public abstract class BaseBindingActivity<T extends ViewDataBinding> extends AppCompatActivity {
    public final int layoutId;

    public T binding;

    public BaseBindingActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        T inflated = DataBindingUtil.setContentView(this, layoutId);
        inflated.setLifecycleOwner(this);
        binding = inflated;
    }
}
