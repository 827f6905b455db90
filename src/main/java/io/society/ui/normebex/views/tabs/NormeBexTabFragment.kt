/*
 * Hosts the NormeBex tab pager. Once the view exists, it attaches a lazily built pager adapter to
 * the view pager, links and styles the tab strip, and selects the starting tab. Each resume sets
 * the shared toolbar's title, hides its up image and records an open time, which also marks the
 * notification manager Ready. Pause clears that Ready state only if nothing has replaced it. The
 * host activity must be a MainActivity, because every toolbar and preference call casts to it.
 */
package io.society.ui.normebex.views.tabs

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import app.intent.KronosState as TimeProvider
import app.databinding.ViewPagerTabsBinding
import extensions.styleTabs
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import app.notifications3.SocietyNotificationManager
import app.notifications3.SyncState
import normebex.NormeBexPagerAdapter
import normebex.NormeBexTabFragmentArgs

class NormeBexTabFragment : LoginFragmentHost<ViewPagerTabsBinding>(R.layout.fragment_star_drop_transfer_tabs) {

    private val navArgs by navArgs<NormeBexTabFragmentArgs>()

    override fun onBindingCreated(binding: ViewPagerTabsBinding) {
    }

    /**
     * Stores the current Kronos clock time in milliseconds under this fragment's opened key. If
     * the clock is not initialized it throws IllegalStateException, but the notification state has
     * already been set to Ready by then.
     */
    fun trackOpened() {
        SocietyNotificationManager.onStateChanged(SyncState.Ready.INSTANCE)
        (activity as MainActivity).prefUtils.putValue(
            "io.society.ui.normebex.views.tabs.NormeBexTabFragment.opened",
            run {
                if (!TimeProvider.initialized) {
                    throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
                }
                TimeProvider.kronosClock.currentTimeMillis()
            },
            false
        )
    }

    override fun onPause() {
        super.onPause()
        // The equality check keeps a state that another screen set in the meantime from being
        // wiped.
        if (SocietyNotificationManager.currentState == SyncState.Ready.INSTANCE)
            SocietyNotificationManager.currentState = null
    }

    override fun onResume() {
        (activity as MainActivity).apply {
            findViewById<SocietyToolbar>(R.id.mainToolbar)
                .setToolbarTitle(this@NormeBexTabFragment.getString(R.string.normebex))
        }
        (activity as MainActivity).apply {
            findViewById<SocietyToolbar>(R.id.mainToolbar).setUpImageVisibility(View.GONE)
        }
        // The open time is recorded after the toolbar is updated and before super.onResume() runs.
        trackOpened()
        super.onResume()
    }

    private val tabAdapter: NormeBexPagerAdapter by lazy {
        NormeBexPagerAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            pager.adapter = tabAdapter
            tabLayoutNormeBex.setupWithViewPager(pager)

            tabLayoutNormeBex.styleTabs()
            // A tab passed in the arguments wins over the navigation argument
            pager.setCurrentItem(
                if (arguments?.containsKey("io.society.ui.normebex.views.tabsNormeBexTabFragment_TAB") == true)
                    arguments?.getInt("io.society.ui.normebex.views.tabsNormeBexTabFragment_TAB") ?: 0
                else
                    navArgs.tabPos,
                false
            )
        }
    }

}
