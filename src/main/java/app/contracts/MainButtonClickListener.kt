/*
 * Routes a button click to the current fragment's add, revoke or outcast action, chosen by the
 * type code given at construction. A click does nothing when the current fragment does not
 * implement those actions.
 */
package app.contracts

import android.view.View
import app.ui.main.MainFragment

class MainButtonClickListener(private val fragment: MainContract, private val type: Int) :
    View.OnClickListener{
    override fun onClick(view: View) {
        when(type) {
            0 -> {
                (fragment.getCurrentFragment() as? MainFragment.MainFragmentActions)?.onAddClicked()
            }
            1 -> {
                (fragment.getCurrentFragment() as? MainFragment.MainFragmentActions)?.onRevokeClicked()
            }
            else -> {
                (fragment.getCurrentFragment() as? MainFragment.MainFragmentActions)?.onOutcastClicked()
            }
        }
    }
}
