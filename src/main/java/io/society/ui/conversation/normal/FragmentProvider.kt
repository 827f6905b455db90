/*
 * Wraps a fragment in a no-argument function that returns that same instance on every call.
 */
package io.society.ui.conversation.normal

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
