/*
 * Supplies a fragment's arguments bundle as a no-argument function, throwing IllegalStateException
 * when the fragment has none.
 */
package io.society.ui.conversation.normal

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(
    private val fragment: Fragment
) : Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
