package base

import androidx.databinding.ViewDataBinding

/**
 * A screen with the data binding of its layout (see [LoginFragmentHost]); the binding is handed to
 * [onBindingReady] as soon as it is inflated. Save and refresh requests reach the screen through
 * [onSaveRequested] and [onRefreshRequested].
 */
abstract class BaseFragment<T : ViewDataBinding>(layoutId: Int) : LoginFragmentHost<T>(layoutId) {

    override fun onBindingCreated(binding: T) {
        super.onBindingCreated(binding)
        onBindingReady(binding)
    }

    open fun onBindingReady(binding: T) {
    }

    open fun onSaveRequested() {
    }

    open fun onRefreshRequested() {
    }
}
