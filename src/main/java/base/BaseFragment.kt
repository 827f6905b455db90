package base

import androidx.databinding.ViewDataBinding

/**
 * A screen with the data binding of its layout (see [LoginFragmentHost]); the binding is handed to
 * [onBindingReady] as soon as it is inflated. Its start and stop reach the screen through
 * [onSaveRequested] and [onRefreshRequested].
 */
abstract class BaseFragment<T : ViewDataBinding>(layoutId: Int) : LoginFragmentHost<T>(layoutId) {

    override fun onBindingCreated(binding: T) {
        super.onBindingCreated(binding)
        onBindingReady(binding)
    }

    open fun onBindingReady(binding: T) {
    }

    /** The core listeners go on while the screen is started (LoginFragmentHost's start hook). */
    override fun onPrimaryAction() {
        super.onPrimaryAction()
        onSaveRequested()
    }

    /** ... and off when it stops. */
    override fun onSecondaryAction() {
        onRefreshRequested()
        super.onSecondaryAction()
    }

    /** The screen starts: its view model adds its core listeners. */
    open fun onSaveRequested() {
    }

    /** The screen stops: its view model removes its core listeners. */
    open fun onRefreshRequested() {
    }
}
