/*
 * Shows communities in a two-page tab pager: the community list at position 0 and a content list
 * at position 1. The pages are created in this fragment's childFragmentManager, and the fragment
 * result listeners search that same manager when they forward a picked option to a page. Each
 * result reads an int under "OPTION_SELECTED_KEY" and hands it to the first child of the matching
 * type. On resume the shared main toolbar gets this tab's title and its image is hidden.
 */
package io.society.ui.communities.views

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.setFragmentResultListener
import app.communities.actions.CommunityContentListFragmentArgs
import base.LoginFragmentHost
import app.databinding.TabPagerBindingBase
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.communities.communitylist.views.CommunityListFragment
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import navigation.CommunitiesTabBackCallback
import app.ui.listeners2.ViewLongClickListener

class CommunitiesTabFragment: LoginFragmentHost<ViewDataBinding>(R.layout.fragment_community_tabs) {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Scans the attached child fragments in order and passes the option to the first
         * CommunityContentListFragment only; if no such page exists yet, the option is dropped.
         * Bundle.getInt gives 0 when the key is absent.
         */
        fun forwardOptionToContentList(fragment: CommunitiesTabFragment, bundle: Bundle) {
            for (child in fragment.childFragmentManager.fragments) {
                if (child is CommunityContentListFragment) {
                    child.showPostOptions(bundle.getInt("OPTION_SELECTED_KEY"))
                    break
                }
            }
        }
    }

    override fun bindViews(viewBinding: ViewDataBinding) {
        // The cast throws ClassCastException if the layout's binding is not a TabPagerBindingBase.
        val communitiesTabViewBinding = viewBinding as TabPagerBindingBase

        communitiesTabViewBinding.run {
            // Passing this fragment makes the pages children of its childFragmentManager, which is
            // where the result listeners look for them.
            viewPager.adapter = CommunityTabsAdapter(this@CommunitiesTabFragment)
            // setupWithViewPager builds one tab per page from getPageTitle, so the long-click loop
            // below must run after it to find both tabs.
            tabLayout.setupWithViewPager(viewPager)
            // A long press on a tab only selects it.
            for (i in 0 until tabLayout.tabCount) tabLayout.getTabAt(i)?.let { it.view.setOnLongClickListener(ViewLongClickListener(tabLayout, it)) }
        }
    }

    override fun onStopHook() {
    }

    override fun onPauseHook() {
    }

    /**
     * Both toolbar calls throw if the host is not MainActivity or has no mainToolbar;
     * super.onResume runs only after the toolbar is updated.
     */
    override fun onResume() {
        (activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar)!!.run {
            setToolbarTitle(getString(R.string.communities))
        }
        (activity as MainActivity)
            .findViewById<SocietyToolbar>(R.id.mainToolbar)!!
            .setUpImageVisibility(View.GONE)

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity)?.onBackPressedDispatcher?.run {
            // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so a
            // recreated view does not stack a second callback.
            addCallback(viewLifecycleOwner, CommunitiesTabBackCallback(this@CommunitiesTabFragment))
        }

        // An option for this key goes to the first CommunityListFragment child.
        setFragmentResultListener(
            "ThisIsA_List_Result_Am_I_StillPretty?PleaseI_NeedToKnow"
        ) { requestKey, bundle ->
            if (requestKey == "ThisIsA_List_Result_Am_I_StillPretty?PleaseI_NeedToKnow") {
                for (child in childFragmentManager.fragments) {
                    if (child is CommunityListFragment) {
                        child.showItemOptions(bundle.getInt("OPTION_SELECTED_KEY"))
                        break
                    }
                }
            } else if (requestKey == "ThisIsA_ResultKey_Am_I_Pretty?") {
                forwardOptionToContentList(this@CommunitiesTabFragment, bundle)
            }
        }

        // An option for this key goes to the content list page through the companion helper.
        setFragmentResultListener(
            "ThisIsA_ResultKey_Am_I_Pretty?"
        ) { requestKey, bundle ->
            if (requestKey == "ThisIsA_ResultKey_Am_I_Pretty?") {
                forwardOptionToContentList(this@CommunitiesTabFragment, bundle)
            }
        }
    }

    // Pager adapter for the two community tabs; behavior 1 resumes only the current fragment.
    class CommunityTabsAdapter(
        val fragment: Fragment,
    ): FragmentPagerAdapter(fragment.childFragmentManager, 1) {

        /**
         * The count must stay in step with getPageTitle and getItem, which throw for any position
         * other than 0 or 1.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> { fragment.getString(R.string.community_tab_1) }
                1 -> { fragment.getString(R.string.community_tab_0) }
                else -> throw IllegalStateException("")
            }
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position. The
         * Args values are copied into a Bundle under keys named after their fields, and the
         * content page reads them from there.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> { CommunityListFragment() }
                1 -> {
                    val args = CommunityContentListFragmentArgs(
                        null,
                        null,
                        false,
                        "",
                    )
                    CommunityContentListFragment().apply {
                        arguments = Bundle().apply {
                            putString("communityID", args.communityID)
                            putString("parentCommunityID", args.parentCommunityID)
                            putBoolean("anyOneCanPost", args.anyOneCanPost)
                            putString("communityTitle", args.communityTitle)
                        }
                    }
                }
                else -> { throw IllegalStateException("") }
            }
        }
    }
}
