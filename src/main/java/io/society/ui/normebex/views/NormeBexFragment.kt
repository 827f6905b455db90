/*
 * Hosts a screen for sending a batch of shared payloads, held in the navigation graph's view
 * model, to connections chosen from a searchable list. When the view is created, it wires LiveData
 * observers, a debounced search flow and a view-model coroutine that loads payloads from the
 * launch intent. Load states arriving on navState either toggle the loading indicator or finish
 * the task. Removing payloads goes through removeItem, which writes a new list back to transfers
 * and signals the empty state once nothing is left. A window-insets animation callback moves the
 * search bar as system insets animate.
 */
package io.society.ui.normebex.views

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import app.connections.NormeBexAdapter
import app.connections2.ConnectionsAdapter
import app.databinding.NormeBexBinding3
import app.insets.windowInsetsListener
import app.ui.main.LiveDataObserver as MenuObserver
import app.model.NormeBexPayload
import app.navigation2.NavigationFragment
import app.normebex.continuations.JpegPrefixSelector
import app.normebex.continuations.JpegPrefixSelectorAlt
import app.normebex.continuations.SendLaunchAction
import app.normebex.continuations.setStarDropsFromIntent
import app.ui.dialog3.StarAlertDialog
import app.ui.normebex.NormeBexFragmentArgs
import app.ui.normebex.NormeBexObserver
import app.util3.setGone
import app.util3.setVisible
import events.EventObserver
import events.UiEvent
import io.society.R
import io.society.ui.normebex.viewmodels.ConnectionsViewModel
import io.society.ui.normebex.viewmodels.NormeBexViewModel
import io.society.ui.normebex.viewmodels.UriLoadState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import logging.Logger2
import ui.list.ItemListener

/**
 * Fragment for sending star drops to connections.
 */
class NormeBexFragment : NavigationFragment<NormeBexBinding3>(R.layout.fragment_normebex),
    NormeBexPayload.PayloadListener {

    companion object {
        /**
         * Used to pick the first entry of runningAnimations when interpolating the search bar
         * margin.
         */
        const val DEFAULT_INDEX: Int = 0
    }


    /**
     * Resolved only when first read, here from the view model factory; a fragment created without
     * arguments fails with IllegalStateException at that point.
     */
    private val navArgsLazy: NavArgsLazy<NormeBexFragmentArgs> =
        NavArgsLazy(NormeBexFragmentArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }


    /**
     * Lazy because the nav controller can only be found once the fragment is attached; the nav
     * graph's back stack entry scopes viewModel, so every destination in that graph shares it.
     */
    private val navGraph = lazy { findNavController().getBackStackEntry(R.id.normebex_nav_graph) }

    override val viewModel by createViewModelLazy(
        viewModelClass = NormeBexViewModel::class,
        storeProducer = { navGraph.value.viewModelStore },
        factoryProducer = {
            NormeBexViewModel.IntentViewModelFactory(navArgsLazy.value.intent)
        }
    )

    /**
     * Scoped to this fragment's own store, unlike viewModel.
     */
    private val connectionsViewModel by createViewModelLazy(
        viewModelClass = ConnectionsViewModel::class,
        storeProducer = {
            viewModelStore
        }
    )

    /**
     * Receives this fragment, which implements NormeBexPayload.PayloadListener.
     */
    val normeBexAdapter by lazy {
        NormeBexAdapter(
            this
        )
    }

    val itemAdapter by lazy {
        ConnectionsAdapter()
    }

    // Animates the search bar's top margin while the keyboard shows or hides
    private val insetsCallback = object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

        // Captured in onPrepare and set in onStart, so both are non-null by the time onProgress
        // dereferences them with !!.
        var startMargin: Float? = null
        var target: Float? = null

        override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
            // Linear interpolation from the captured margin to the target, e.g. start 400, target
            // 0 and fraction 0.25 give 400 + (0 - 400) * 0.25 = 300.
            val y = startMargin!! + (target!! - startMargin!!) * runningAnimations[DEFAULT_INDEX].interpolatedFraction
            binding.searchBar.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = y.toInt()
            }
            // Focus is cleared only while the bar moves toward a non-zero margin, not while it
            // moves to the top.
            if (target != 0f) binding.searchBar.clearFocus()
            return insets
        }

        override fun onStart(animation: WindowInsetsAnimationCompat, bounds: WindowInsetsAnimationCompat.BoundsCompat): WindowInsetsAnimationCompat.BoundsCompat {
            // Alternates targets on each animation: target starts null, which is not 0f, so the
            // first animation moves the bar to 0 and the next one to the list's measured height.
            target = if (target == 0f) binding.normeBexList.measuredHeight.toFloat() else 0f
            return bounds
        }

        override fun onPrepare(animation: WindowInsetsAnimationCompat) {
            // onPrepare runs before onStart, so this reads the margin as it stands before the
            // animation begins.
            startMargin = (binding.searchBar.layoutParams as ConstraintLayout.LayoutParams).topMargin.toFloat()
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        Logger2.info("onItemClicked: Not implemented")
    }

    override fun bindContent(binding: NormeBexBinding3) {
        binding.apply {
            // Hands both view models to the binding's variables so layout expressions can read
            // them.
            viewModel.also { normeBexViewModel = it }
            // Registers the connections view model against the view lifecycle, so it is observed
            // only while the view exists.
            viewLifecycleOwner.lifecycle.addObserver(this@NormeBexFragment.connectionsViewModel)
            this@NormeBexFragment.connectionsViewModel.also { connectionsViewModel = it }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.normebex_menu, menu)

        // Runs each time the menu is created, attaching an observer that receives this menu
        // instance.
        viewModel.selected.observe(viewLifecycleOwner, MenuObserver(menu))
    }

    override fun onItemLongClicked(view: View, position: Int) = ItemListener.DefaultImpls.onItemLongClicked(this, view)

    fun removeItem(item: NormeBexPayload) {
        // Works on a copy from toMutableList so the list held by transfers is replaced, not
        // mutated in place; a null value leaves everything unchanged.
        viewModel.also {
            it.transfers.value?.toMutableList().also {
                Logger2.debug(null, "removeItem : removing : ${item.uri.toString().substringAfter("image%2Fjpeg/")}")
                if (it != null) {
                    Logger2.debug(null, "removeItem : URIs (Before): ${it.joinToString(separator = ",\n", prefix = "\n[", postfix = "]\n", transform = JpegPrefixSelector.INSTANCE as (NormeBexPayload) -> CharSequence)}")
                    // Removes only the first element equal to item.
                    it.remove(item)
                    Logger2.debug(null, "removeItem : URIs (After): ${it.joinToString(separator = ",\n", prefix = "\n[", postfix = "]\n\nDone\n", transform = JpegPrefixSelectorAlt.INSTANCE as (NormeBexPayload) -> CharSequence)}")
                    // setValue requires the main thread, so removeItem must be called from it.
                    viewModel.transfers.value = it
                    if (it.isEmpty()) {
                        // Handled by the navState observer below, which finishes the task.
                        viewModel.navState.postValue(UiEvent(UriLoadState.STAR_DROPS_EMPTY))
                    }
                }
            }
        }
    }

    override fun onPayloadSelected(item: NormeBexPayload) {
        // Removing the last payload empties the list and closes the task, so that case asks for
        // confirmation first; otherwise the item is removed at once.
        if (normeBexAdapter.itemCount == 1) {
            StarAlertDialog(requireContext()).apply {
                setTitleText(getString(R.string.cancel_normebex_dialog_title))
                setMessageText(getString(R.string.cancel_normebex_dialog_description))
                setConfirmButton(R.string.ok, R.color.mivivia_red) {
                    removeItem(item)
                }
            }.dialog.show()
        } else {
            removeItem(item)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_normebex -> {
                viewModel.apply {
                    // Gates the send on the view model's subscription check, passing a launch
                    // action built from the view model, the content resolver and the root view.
                    subscriptionAwareAction(
                        binding.root,
                        true, SendLaunchAction(
                            this,
                            requireContext().contentResolver,
                            binding.root
                        ) as () -> Unit
                    )
                }
                // Returning true marks the menu click as consumed; other items fall through to
                // false.
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
        // The callback is attached to the search bar itself, and DISPATCH_MODE_STOP keeps the
        // animation from being dispatched to its children.
        ViewCompat.setWindowInsetsAnimationCallback(binding.searchBar, insetsCallback)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, windowInsetsListener)
        viewModel.transfers.observe(viewLifecycleOwner, NormeBexObserver(this, 1))
        connectionsViewModel.connectionsState.observe(viewLifecycleOwner, NormeBexObserver(this, 0))
        connectionsViewModel.selectedConnectionsState.observe(viewLifecycleOwner, NormeBexObserver(this, 2))

        // Collection is tied to the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            connectionsViewModel
                .searchQuery
                .debounce(300)
                .collect {
                    itemAdapter.filter.filter(it)
                }
        }

        viewModel.navState.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                UriLoadState.NONE -> {}
                UriLoadState.LOADING_URIS -> {
                    binding.normeBexLoading.setVisible()
                }
                UriLoadState.URIS_LOAD_COMPLETE -> {
                    binding.normeBexLoading.setGone()
                }
                // All three terminal states log a reason and then end the whole task.
                UriLoadState.CONTENT_RESOLVER_ERROR,
                UriLoadState.INTENT_NULL,
                UriLoadState.STAR_DROPS_EMPTY -> {
                    when (it) {
                        UriLoadState.CONTENT_RESOLVER_ERROR -> {
                            Logger2.info("No Content Resolver")
                        }
                        UriLoadState.INTENT_NULL -> {
                            Logger2.info("No Intent")
                        }
                        UriLoadState.STAR_DROPS_EMPTY -> {
                            Logger2.info("Star drops empty")
                        }
                        else -> {
                            Logger2.info("Error")
                        }
                    }
                    // finishAndRemoveTask also drops the task from the recents list.
                    requireActivity().finishAndRemoveTask()
                }
            }
        })

        binding.normeBexList.run {
            adapter = normeBexAdapter
        }

        // Read before launching so the coroutine does not touch the view after it may have been
        // destroyed.
        val contentResolver = view.context.contentResolver
        viewModel.apply {
            // Runs on the view model's scope so loading outlives view recreation; the content
            // resolver is read from the view before launching. It starts on the main thread, which
            // sets the load states and payloads, and parses on the model's dispatcher.
            viewModelScope.launch {
                setStarDropsFromIntent(contentResolver)
            }
        }

        binding.connectionsList.run {
            adapter = itemAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the app draw behind the system bars so its views receive insets and their
        // animations and handle them themselves, which the callback and listener above rely on.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
    }
}
