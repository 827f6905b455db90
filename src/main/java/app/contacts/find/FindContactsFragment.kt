/*
 * Shows the contacts found by a lookup as one list with two headed sections, and lets the user
 * toggle rows to enable the add button. onAttach creates the presenter, and onViewCreated builds
 * the adapter and list and launches FindContactsJob in the presenter's scope. The presenter then
 * drives the view through showLoading, showContacts, showEmptyState and the login callbacks. A row
 * tap flips the contact's checked flag and reports whether any rows are selected, which enables or
 * disables btnAddContacts. The options menu adds a search view whose queries go to
 * PhoneBookQueryListener.
 */
package app.contacts.find

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections as ListSorter
import app.connections.HeaderItem
import app.connections.ListItem
import app.connections.PhoneBookAdapter
import app.contract.LoginView
import app.contracts.FindContactsContract
import app.contracts.FindContactsJob
import app.contracts.InviteSender
import app.events.CommandListener
import app.listener2.asyncCoroutineWithDefaults
import kotlin.comparisons.compareValues as compareNullable
import app.media2.BaseMediaFragment
import app.message.ContactItem
import app.ui.ContextUtils
import app.ui.DispatchingClickListener
import app.ui.decoration.ListSpacingDecoration
import app.ui.viewholder.ClickableViewHolder
import app.util3.setGone
import app.util3.setVisible
import io.society.R
import ui.list.ItemListener
import java.util.Comparator

class FindContactsFragment :
    BaseMediaFragment(R.layout.fragment_find_contacts),
    LoginView,
    ItemListener,
    CommandListener,
    PhoneBookAdapter.HasItemsListener {
    /**
     * Set in onAttach, so it is null before attach; every use goes through ?.let, so a call made
     * earlier does nothing.
     */
    private var findContactsPresenter: FindContactsContract? = null

    @JvmField var contactsHelper: InviteSender? = null

    override fun onFirstShow() {
        // Registers the presenter for the lookup's answers on first show (as ScanFragment does).
        // onLeave removes it, so the two calls must stay paired.
        findContactsPresenter?.let { presenter -> presenter.interactor.addLookupServiceListener(presenter) }
    }

    override fun onLeave() {
        findContactsPresenter?.let { presenter -> presenter.interactor.removeLookupServiceListener(presenter) }
    }

    override fun hideListAndLoading() {
        // The !! makes this throw if it runs while the fragment has no view, before onCreateView
        // or after the view is destroyed; the other show and hide methods here behave the same
        // way, except hideLoading.
        view?.findViewById<View>(R.id.listFindContacts)!!.setGone()
        view?.findViewById<View>(R.id.flFindContactLoadingView)!!.setGone()
    }

    /**
     * Built in onViewCreated; until then showContacts falls through to the empty state.
     */
    @JvmField var contactsAdapter: PhoneBookAdapter? = null

    override fun showLoading() {
        view?.findViewById<View>(R.id.listFindContacts)!!.setGone()
        view?.findViewById<View>(R.id.flFindContactLoadingView)!!.setVisible()
    }

    override fun showError(message: String) {
        ContextUtils.runWithFragment(this) { message }
    }

    private class SocietyContactComparator : Comparator<ContactItem> {
        override fun compare(o1: ContactItem, o2: ContactItem): Int {
            // compareValues treats null as smaller than any name, so contacts without a name sort
            // first.
            return compareNullable(o1.name, o2.name)
        }
    }

    private class NonSocietyContactComparator : Comparator<ContactItem> {
        override fun compare(o1: ContactItem, o2: ContactItem): Int {
            return compareNullable(o1.name, o2.name)
        }
    }

    /**
     * Contacts with signets go to the first section and the rest go to the second, each sorted by
     * name. For example, [Bob (signets), Cy, Ann (signets)] gives [society header, Ann, Bob,
     * non-society header, Cy].
     */
    override fun showContacts(contacts: List<ContactItem>) {
        view?.findViewById<View>(R.id.listFindContacts)!!.setVisible()
        val dataList = mutableListOf<ListItem>()

        val societyContacts: MutableList<ContactItem> = mutableListOf()
        val nonSocietyContacts: MutableList<ContactItem> = mutableListOf()
        for (contact in contacts) {
            if (contact.hasSignets()) {
                societyContacts.add(contact)
            } else {
                nonSocietyContacts.add(contact)
            }
        }

        // Lists of 0 or 1 need no sorting; Collections.sort is stable, so equal names keep their
        // input order.
        if (societyContacts.size > 1)
            ListSorter.sort(societyContacts, SocietyContactComparator())
        if (nonSocietyContacts.size > 1)
            ListSorter.sort(nonSocietyContacts, NonSocietyContactComparator())

        // Both headers are added even when a section is empty, so an empty input still gives a
        // list of two headers and not the empty view.
        dataList.add(0, HeaderItem(getString(R.string.society_contacts)))
        dataList.addAll(societyContacts)

        dataList.add(HeaderItem(getString(R.string.non_society_contacts)))
        dataList.addAll(nonSocietyContacts)

        // The elvis branch runs when contactsAdapter is null, as before onViewCreated.
        contactsAdapter?.setData(dataList) ?: showEmptyState()
    }

    override fun hideLoading() {
        // Uses ?. so it is a no-op when the view is gone, unlike its neighbours.
        view?.findViewById<View>(R.id.flFindContactLoadingView)?.setGone()
    }

    /** The lookup answered: the loading view goes, showContacts fills the list. */
    override fun onLoginSucceeded() {
        hideLoading()
    }

    /** The lookup failed: the loading view goes and the failure is shown. */
    override fun onLoginFailed() {
        hideLoading()
        showError(getString(R.string.find_contacts_lookup_failed))
    }

    override fun showEmptyState() {
        view?.findViewById<View>(R.id.listFindContacts)!!.setGone()
        view?.findViewById<View>(R.id.flFindContactEmptyView)!!.setVisible()
    }

    override fun hideListAndEmpty() {
        view?.findViewById<View>(R.id.listFindContacts)!!.setGone()
        view?.findViewById<View>(R.id.flFindContactEmptyView)!!.setGone()
    }

    /**
     * Called only because onCreate calls setHasOptionsMenu(true). The searchable info comes from
     * the host activity's component.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val item = menu.findItem(R.id.action_search)
        if (item != null) {
            val mSearchView = item.actionView as SearchView?
            val searchEditText =
                item.actionView.findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
            searchEditText.setTextColor(Color.WHITE)
            if (mSearchView != null) {
                val searchManager =
                    ContextCompat.getSystemService(mSearchView.context, SearchManager::class.java) as SearchManager
                mSearchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
                mSearchView.setOnQueryTextListener(PhoneBookQueryListener(this))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is passed for each listener the adapter takes: item taps, commands,
        // and the has-items callback.
        contactsAdapter = PhoneBookAdapter(
            this,
            this, this
        )
        // List setup and the lookup job run only while a context is attached; each new view starts
        // a new lookup.
        context?.let { context ->
            val layoutManager = LinearLayoutManager(getContext())
            view.findViewById<RecyclerView>(R.id.listFindContacts).layoutManager = layoutManager

            view.findViewById<RecyclerView>(R.id.listFindContacts).addItemDecoration(
                ListSpacingDecoration(
                    itemMargin = context.resources.getDimension(R.dimen.list_cell_margin).toInt()
                )
            )

            view.findViewById<RecyclerView>(R.id.listFindContacts).adapter = contactsAdapter
            // Needs the presenter from onAttach, which always runs before onViewCreated.
            findContactsPresenter?.let { presenter ->
                presenter.contractScope.asyncCoroutineWithDefaults(
                    block = FindContactsJob(
                        presenter,
                        context
                    )
                )
            }
        }

        view.findViewById<Button>(R.id.btnAddContacts).setOnClickListener(DispatchingClickListener(this))
    }


    override fun onItemClicked(view: View, position: Int) {
        val adapter = contactsAdapter ?: return
        // Positions count header rows too, so they index the adapter's combined items list
        // directly.
        val item = adapter.items[position]
        // only contact rows can be toggled
        if (item.type.ordinal == 1) {
            val contact = item as ContactItem
            contact.checked = !contact.checked
            adapter.updateItem(contact, mutableListOf(ClickableViewHolder.UpdateType.TOGGLE))
            // Recomputes the selection after each toggle: checking the first contact gives size 1
            // and enables the button, and unchecking it again gives 0 and disables it.
            adapter.callback.onHasItemsChanged(adapter.selectedItems.size > 0)
        }
    }

    override fun onItemLongClicked(view: View, position: Int): Boolean {
        // ignore
        return false
    }

    override fun onHasItemsChanged(hasItems: Boolean) {
        view?.findViewById<Button>(R.id.btnAddContacts)!!.isEnabled = hasItems
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both objects are recreated on every attach, replacing any earlier instances.
        findContactsPresenter = FindContactsContract(this)
        contactsHelper = InviteSender(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
