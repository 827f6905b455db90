package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * An activity whose content is the data binding of its layout, made when the subclass calls
 * setupBinding (after super.onCreate); navigator.navigateUp leaves the screen as the back button
 * does.
 */
public abstract class BindingActivity<T extends ViewDataBinding> extends AppCompatActivity {

    /** Up navigation for a screen that is not part of a navigation graph. */
    public final class UpNavigator {
        public void navigateUp() {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public final int layoutId;

    public T binding;

    public final UpNavigator navigator = new UpNavigator();

    public BindingActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Sets the layout's binding as the content, bound to this activity's lifecycle. */
    protected void setupBinding() {
        T inflated = DataBindingUtil.setContentView(this, layoutId);
        inflated.setLifecycleOwner(this);
        binding = inflated;
    }
}
