package app.navigation2

import android.os.Bundle
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * Navigates to a destination (or a nested graph's start destination) with optional arguments.
 */
open class NavigateInstruction @JvmOverloads constructor(
    destinationId: Int = 0,
    @JvmField val args: Bundle? = null,
    @JvmField val navOptions: NavOptions? = null,
    @JvmField val navigatorExtras: Navigator.Extras? = null,
    startDestinationId: Int = destinationId
) : ContactFilterResult(startDestinationId) {

    /** Navigates to a view id with arguments. */
    class NavigateByIdWithArgs(viewIdResId: Int, args: Bundle?) : NavigateInstruction(viewIdResId, args)
}
