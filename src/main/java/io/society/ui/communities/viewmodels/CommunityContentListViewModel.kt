/*
 * Builds a paged list of posts for one community, or of bookmarks when no conversation id is
 * given, and tracks whether the user supports that community through an affiliate binding. A
 * change of sort order rebuilds the Android Paging pager, and a filter supplied by the parent is
 * applied to each page. evaluateAffiliateBindingResult reads the engine's binding result, emits a
 * BindingState, posts whether this conversation is the bound one and updates banner loading.
 * Engine and conversation callbacks reach the model only between onViewStart and onViewStop, and
 * they trigger list refresh events and a fresh support check. Calls to ConversationManager and to
 * mute state are preceded by ensureLoaded.
 */
package io.society.ui.communities.viewmodels

import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.wire.ValidationException
import app.subscription.SubscriptionClickListener
import app.feed.CellItem
import app.feed.ConversationTarget
import app.feed.CellItemProvider
import app.transfer.MessageKey as ItemChange
import app.transfer.ChunkRecord as ItemRemoval
import app.community.CommunityListActions
import app.communities.content.updateContent
import communitycontent.BookmarksPagingSource
import communitycontent.CommunityContentListPagingSource
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.endpoint.FederationID
import app.wire.OSAdapter
import io.society.R
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import events.UiEvent
import events.EventLiveData
import logging.Logger2 as Logger
import app.messaging.Conversation
import app.messaging.ConversationId as ConversationID
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.messaging.ConversationSummary
import conversation.ConversationType
import app.model2.ItemType as ChangeTarget
import app.model2.ActionType as ChangeType
import app.content.SortOrder as SortDirection
import app.projection.SortOrder
import state.CommunityContentState
import state.CommunityListState
import state.IdleState
import state.LoadingState
import subscription.AffiliateBindingResult

// Content list of a community, or the bookmarks when no community is given
@OptIn(ExperimentalCoroutinesApi::class)
class CommunityContentListViewModel(
	val conversationID: ConversationID?,
	communityID: ConversationID?,
	var showAllContent: Boolean,
) : AbstractCommunityViewModel<CellItemProvider>(conversationID, communityID), CommunityListActions, EndpointListener {
	/**
	 * The UI's view of an affiliate claim outcome. The two error values differ only by whether
	 * support was already shown when the failed result arrived.
	 */
	enum class BindingState {
		Bound,
		UnBound,
		BindError,
		UnbindError
	}
	
	/**
	 * NONE serves only as the starting value of refreshEvents, so REFRESH_LOCAL is the one real
	 * request.
	 */
	enum class RefreshType {
		REFRESH_LOCAL,
		NONE
	}
	
	/**
	 * The source most recently built by the pager factory, kept so invalidateWithDelay can
	 * invalidate it; it stays null until the list first collects a pager.
	 */
	var pagingSource: PagingSource<Long, ConversationTarget>? = null
	var hasSubscriptionSupport = false
	/** Whether the list's last load failed (LoadStateHandler sets it on each refresh state). */
	@JvmField
	var hasErrorState = false
	
	/**
	 * Carries the id of the clicked view as a one-off event; -1 is only its starting value.
	 */
	val bannerClicks = EventLiveData(-1)
	/**
	 * With no replay and no buffer, a state emitted while nothing collects is dropped, so a
	 * collector that starts late misses the result of the evaluation launched in init.
	 */
	val bindingState = MutableSharedFlow<BindingState>()
	val supportBannerLoading = MutableLiveData(false)
	val didSupportLive = MutableLiveData<Boolean>()
	val errorMessageLive = MutableLiveData<String>()
	val durationLive = MutableLiveData<Long?>(null)
	val imageLive = MutableLiveData<ByteArray?>(null)
	/**
	 * Starts idle; setUILoading and setUISuccess move it forward, and showContentCreateButton
	 * reads it.
	 */
	val uiStateFlow = MutableStateFlow<CommunityListState>(IdleState)
	/**
	 * Read-only view of uiStateFlow, so outside code cannot emit states itself.
	 */
	@JvmField
	val uiState: StateFlow<CommunityListState> = uiStateFlow
	val loadingLive = MutableLiveData(false)
	val emptyImageLive = MutableLiveData(R.drawable.ic_cat_no_find)
	/**
	 * A null conversation id means the bookmarks list, so this title and the text below switch to
	 * bookmark wording.
	 */
	val emptyTitleLive = MutableLiveData(if (conversationID == null) R.string.no_bookmarks else R.string.where_is_everyone)
	val emptyTextLive = MutableLiveData(if (conversationID == null) R.string.browse_communities_to_find_things_you_like else R.string.first_one_here_make_a_post)
	/** Whether this community is followed (stored on the device); read again on each start. */
	val isMemberLive = MutableLiveData(false)

	/** The name of the community's creator, for the support messages; null when not known here. */
	val creatorViewData: LiveData<String?> = MutableLiveData(conversationID?.let { id ->
		try {
			// Looked up once, at construction, from the endpoint of the conversation's domain.
			miviVia.getEndpoint(id.domain)?.getName()
		} catch (e: app.wire.ValidationException) {
			// A failed lookup leaves the name null instead of failing construction of the model.
			null
		}
	})

	/** The engine this list talks to, under the name the list's code gives it. */
	private val endpointManager: OSAdapter
		get() = miviVia
	
	init {
		// The default argument is evaluated at the call, so this first check uses the binding
		// result the engine holds right now.
		viewModelScope.launch {
			evaluateAffiliateBindingResult()
		}
	}
	
	val refreshEvents = EventLiveData(RefreshType.NONE)
	
	/**
	 * Each new value rebuilds the pager in communityContentPagingData.
	 */
	val sortOrderLive = MutableLiveData(SortOrder.newToOld)
	val sortDirectionLive = MutableLiveData(SortDirection.DESCENDING)
	
	val communityContentPagingData: Flow<PagingData<ConversationTarget>> = combine(
		sortOrderLive.asFlow().transformLatest { order ->
			emit(PagingData.empty())
			// transformLatest cancels this block when a new order arrives. The empty PagingData
			// clears the list first, and during the 100 ms wait a quicker change cancels the
			// block, so only the last of several fast changes builds a source.
			delay(100)
			// Positional PagingConfig: page size 2, prefetch distance 5, no placeholders and an
			// initial load of 10. The first load therefore asks for 10 items and each later load
			// asks for 2.
			val pager = Pager(PagingConfig(2, 5, false, 10)) {
				val source: PagingSource<Long, ConversationTarget> = if (conversationID != null) {
					CommunityContentListPagingSource(conversationID, order)
				} else {
					BookmarksPagingSource()
				}
				// The factory runs again on every invalidation, so the field always points at the
				// source that is currently live.
				source.also { pagingSource = it }
			}
			emitAll(pager.flow)
		}.cachedIn(viewModelScope),
		contentFilter,
	) { pagingData, filter ->
		if (Logger.treeCount() > 0) {
			Logger.debug(null, "filterContent in communityContentPagingData")
		}
		// cachedIn keeps the loaded pages, so a new filter value from combine is applied to the
		// cached pages without reloading them from the source.
		pagingData.filter { filter(it.conversationId) }
	}
	
	@JvmField
	val showContentCreateButton: LiveData<Boolean> = combine(uiState, isMemberLive.asFlow()) { state, isMember ->
		if (state is CommunityContentState<*>) {
			val type = state.type as CommunityChildType
			// This relies on the declaration order of CommunityChildType, so reordering its
			// constants changes who sees the button. Any ordinal past 2 throws.
			when (type.ordinal) {
				0 -> canCreatePost()
				1 -> isMember
				2 -> canCreatePost() || isMember
				else -> throw NoWhenBranchMatchedException()
			}
		} else {
			// Idle and loading states hide the button whatever the membership.
			false
		}
	}.asLiveData()
	
	/**
	 * Computed once at construction. It is emitted again only when a conversation in this vault is
	 * added or deleted.
	 */
	val didSupportFlow = MutableStateFlow(conversationID?.let {
		endpointManager.ensureLoaded()
		ConversationManager.hasSupported(it)
	} ?: false)
	
	/**
	 * Same flow as didSupportFlow, exposed read-only.
	 */
	val supportBannerVisible: StateFlow<Boolean> = didSupportFlow
	
	fun canCreatePost(): Boolean {
		// With showAllContent set, this returns true without asking the engine. Otherwise only a
		// given conversation that ConversationManager lets the user post in returns true, so the
		// bookmarks list gets false.
		if (!showAllContent) {
			if (conversationID != null) {
				endpointManager.ensureLoaded()
				if (ConversationManager.canPostIn(conversationID)) return true
			}
			return false
		}
		return true
	}

	fun didSupport(
		@Suppress("UNUSED_PARAMETER")
		view: View?
	) {
		// The bookmarks list has no community to support, so nothing is claimed.
		conversationID ?: return
		viewModelScope.launch {
			// When support is already shown, the claim is sent with an empty string and no id.
			// Otherwise it names this conversation's id.
			if (didSupportLive.value == true) {
				endpointManager.claimAffiliate(String(), null)
			} else {
				endpointManager.claimAffiliate(null, conversationID.id)
			}
		}
	}
	
	fun evaluateAffiliateBindingResult(result: AffiliateBindingResult? = endpointManager.affiliateBindingResult()) {
		if (conversationID != null) {
			// Without a conversation, only banner loading is turned off (see the else branch).
			viewModelScope.launch(Dispatchers.IO) {
				// Ordinal 0 is an accepted claim, 6 an unbound one, the rest failed
				when (result?.bindingResult?.ordinal) {
					0 -> {
						if (Logger.treeCount() > 0) {
							Logger.debug(null, "AffiliateClaimResult was accepted")
						}
						bindingState.emit(BindingState.Bound)
					}
					6 -> bindingState.emit(BindingState.UnBound)
					// A null result counts as a failure. Whether that is an unbind or a bind error
					// depends on didSupportLive from the previous evaluation. Ordinals above 6
					// match no branch and emit nothing.
					null, 1, 2, 3, 4, 5 -> {
						if (Logger.treeCount() > 0) {
							Logger.debug(null, "AffiliateClaimResult was not accepted with BindingResult = ${result?.bindingResult?.name}")
						}
						if (didSupportLive.value == true) {
							bindingState.emit(BindingState.UnbindError)
						} else {
							bindingState.emit(BindingState.BindError)
						}
					}
				}
				// A null result stops here after emitting its error, leaving the support flag and
				// the banner as they were.
				if (result == null) return@launch
				// True only when the binding is to this conversation. Example: a result bound to
				// another community's id posts false, and isAffiliateClaimPending then reports
				// true.
				didSupportLive.postValue(result.isBound() && result.boundId == conversationID.id)
				try {
					val conversation = withContext(Dispatchers.IO) {
						endpointManager.ensureLoaded()
						ConversationManager.getConversation(conversationID)
					} ?: return@launch
					updateSupportBanner(conversation)
				} catch (e: ValidationException) {
					if (Logger.treeCount() > 0) {
						Logger.error(e, "Error when getting Conversation To show support banner setting support banner visibility false")
					}
					// A ValidationException while reading the conversation turns banner loading
					// off.
					supportBannerLoading.postValue(false)
				}
			}
		} else {
			supportBannerLoading.postValue(false)
		}
	}
	
	/**
	 * Only posts true to supportBannerLoading; the conversation is not read.
	 */
	private suspend fun updateSupportBanner(@Suppress("UNUSED_PARAMETER") conversation: Conversation) {
		withContext(Dispatchers.IO) {
			supportBannerLoading.postValue(true)
		}
	}
	
	fun invalidateWithDelay() {
		viewModelScope.launch(Dispatchers.IO) {
			// Waits 200 ms and then invalidates the source. The Pager then calls its factory for a
			// new source and reloads with the current sort order. If nothing has loaded yet, the
			// null source is skipped.
			delay(200)
			pagingSource?.invalidate()
			evaluateAffiliateBindingResult()
		}
	}
	
	/** Looks the changed post or sub-community up again and hands it to [block] (the list's row refresh). */
	fun updateContent(conversationID: ConversationID, block: (ConversationSummary?, Conversation?) -> Unit) =
		viewModelScope.launch { updateContent(block, conversationID) }

	/** Reads the follow and support state again before the list reloads (a pull on the list). */
	fun refreshContent() {
		isMemberLive.value = conversationID != null && isConversationOnDevice(conversationID)
		evaluateAffiliateBindingResult()
	}

	/**
	 * Both UI state setters emit from viewModelScope, so callers need no coroutine of their own.
	 */
	fun setUILoading() = viewModelScope.launch { uiStateFlow.emit(LoadingState) }
	
	fun setUISuccess(type: CommunityChildType?) = viewModelScope.launch { uiStateFlow.emit(CommunityContentState(type)) }
	
	override fun onPlayClick(view: View) {
		// Forwards the clicked view's id, so the observer can tell which banner part was hit.
		bannerClicks.postEvent(view.id)
	}
	
	fun onConversationSelected(conversationID: ConversationID) {
		// Conversations of the current node are ignored (an owner can't leave). Others are
		// unfollowed when already on the device and followed otherwise (the follow menu's toggle).
		if (!conversationID.belongsTo(endpointManager.currentNodeID())) {
			if (isConversationOnDevice(conversationID)) {
				endpointManager.unfollowCommunity(conversationID)
			} else {
				endpointManager.followCommunity(conversationID)
			}
		}
	}
	
	/** Follows the given community, as the list's follow button asks. */
	fun followCommunity(communityID: ConversationID) {
		miviVia.followCommunity(communityID)
	}

	fun togglePostFlag(postID: ConversationID) {
		// Reads the current mute state and writes its opposite, so two calls restore the first
		// state.
		endpointManager.ensureLoaded()
		val isMuted = endpointManager.isMuted(postID)
		endpointManager.setMuted(postID, !isMuted)
	}
	
	override fun getBillingListener(): SubscriptionClickListener.SubscriptionActions {
		return object : SubscriptionClickListener.SubscriptionActions {
			override fun onSubscribedClick(view: View) {
				// When support is already shown, or the binding points at another community, the
				// click becomes a mainSupportBannerView event instead of a new claim.
				if (didSupportLive.value == true || isAffiliateClaimPending()) bannerClicks.postEvent(R.id.mainSupportBannerView) else didSupport(view)
			}
			
			override fun onSubscribeRequested(view: View) {
				val context = view.context
				val intent = Intent(context, BillingActivity2::class.java).apply {
					// NEW_TASK lets the view's context start the activity even when that context
					// is not an Activity.
					flags = Intent.FLAG_ACTIVITY_NEW_TASK
					putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true)
				}
				context.startActivity(intent)
			}
		}
	}
	
	fun isAffiliateClaimPending(): Boolean {
		val result = endpointManager.affiliateBindingResult()
		// False for the bookmarks list and for an unbound result. True only when the binding names
		// some other id than this conversation's.
		return result.isBound() && conversationID != null && result.boundId != conversationID.id
	}
	
	/**
	 * The order only picks a family, and sortDirectionLive picks which member of it is used. For
	 * example, zToA with ASCENDING gives aToZ, and a null direction counts as descending. A null
	 * order leaves the sort unchanged. Setting LiveData values here requires the main thread.
	 */
	fun updateSortOrder(order: SortOrder?) {
		when (order) {
			SortOrder.newToOld, SortOrder.oldToNew -> when (sortDirectionLive.value) {
				SortDirection.ASCENDING -> sortOrderLive.value = SortOrder.oldToNew
				SortDirection.DESCENDING, null -> sortOrderLive.value = SortOrder.newToOld
			}
			SortOrder.aToZ, SortOrder.zToA -> when (sortDirectionLive.value) {
				SortDirection.ASCENDING -> sortOrderLive.value = SortOrder.aToZ
				SortDirection.DESCENDING, null -> sortOrderLive.value = SortOrder.zToA
			}
			SortOrder.hotToCold, SortOrder.coldToHot -> when (sortDirectionLive.value) {
				SortDirection.ASCENDING -> sortOrderLive.value = SortOrder.coldToHot
				SortDirection.DESCENDING, null -> sortOrderLive.value = SortOrder.hotToCold
			}
			else -> {}
		}
	}
	
	fun buildPostOptions(postSummaryListItemViewModel: PostSummaryListItemViewModel): BottomSheetOptionsBundle {
		val conversationId = postSummaryListItemViewModel.conversationId
		val options: MutableList<Int> = ArrayList()
		// Example: a followed, unmuted post from another federation gives mute_post,
		// unfollow_post, outcast_post, report_post and outcast_user, in that order, once the mute
		// entry is put at the front.
		when {
			conversationId.belongsTo(endpointManager.currentNodeID()) -> {
				options.add(R.string.delete_post)
				options.add(R.string.edit_post)
			}
			else -> {
				if (isConversationOnDevice(conversationId)) options.add(R.string.unfollow_post)
				options.add(R.string.outcast_post)
				options.add(R.string.report_post)
				options.add(R.string.outcast_user)
			}
		}
		
		endpointManager.ensureLoaded()
		val isMuted = endpointManager.isMuted(conversationId)
		// The mute or unmute entry is always placed at index 0, ahead of the owner or visitor
		// entries.
		options.add(0, if (isMuted) R.string.unmute_post else R.string.mute_post)
		return BottomSheetOptionsBundle(options)
	}
	
	override fun onViewStart() {
		super.onViewStart()
		// Membership is read again on each start, so a follow made on another screen shows once
		// this view returns.
		isMemberLive.value = conversationID != null && isConversationOnDevice(conversationID)
		val endpointManager = endpointManager
		endpointManager.ensureLoaded()
		// addIfAbsent keeps a repeated start from registering the model twice, so each callback
		// runs only once per event.
		endpointManager.conversationListeners.addIfAbsent(this)
		EndpointManager.listeners.addIfAbsent(this)
	}
	
	override fun onViewStop() {
		super.onViewStop()
		val endpointManager = endpointManager
		endpointManager.ensureLoaded()
		// Unregisters from both lists. After this call, engine changes no longer reach the model
		// until the next start.
		endpointManager.conversationListeners.remove(this)
		EndpointManager.listeners.remove(this)
	}
	
	override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ChangeTarget) {
		// Only changes on the federation that this conversation belongs to trigger a new support
		// check; the bookmarks list ignores them.
		if (conversationID != null && conversationID.belongsTo(endpoint.identity.federationId)) {
			evaluateAffiliateBindingResult(endpointManager.affiliateBindingResult())
		}
	}
	
	override fun onEndpointChangeDetail(
		endpoint: NodeSettings,
		changeType: ChangeType,
		changeTarget: ChangeTarget,
	) {
		if (conversationID != null && conversationID.belongsTo(endpoint.identity.federationId)) {
			evaluateAffiliateBindingResult(endpointManager.affiliateBindingResult())
		}
	}
	
	override fun onConversationChanged(
		conversation: Conversation,
		changeType: ChangeType,
		changeTarget: ChangeTarget,
		changes: List<ItemChange>?,
	) {
		super.onConversationChanged(conversation, changeType, changeTarget, changes)
		// Changes aimed at anything other than a conversation are ignored after the parent has
		// handled them.
		if (changeTarget != ChangeTarget.conversation) return
		when (changeType) {
			ChangeType.add -> {
				if (conversation.getType() == ProductArea.post) {
					// Any added post requests a list refresh, even one from another community,
					// because this happens before the vault check.
					refreshEvents.postValue(UiEvent(RefreshType.REFRESH_LOCAL))
				}
				// Support is computed again only for conversations added to this model's own
				// vault.
				if (conversation.vault != conversationID) return
				viewModelScope.launch {
					didSupportFlow.emit(conversationID?.let {
						endpointManager.ensureLoaded()
						ConversationManager.hasSupported(it)
					} ?: false)
				}
			}
			// An update only marks the banner as loading, through updateSupportBanner.
			ChangeType.update -> viewModelScope.launch { updateSupportBanner(conversation) }
			else -> {}
		}
	}
	
	override fun onConversationDeleted(
		conversation: Conversation,
		changeTarget: ChangeTarget,
		removals: List<ItemRemoval>?,
		changes: List<ItemChange>?,
	) {
		super.onConversationDeleted(conversation, changeTarget, removals, changes)
		// Deleting a post requests a list refresh, just as adding one does in
		// onConversationChanged.
		if (changeTarget == ChangeTarget.conversation && conversation.getType() == ProductArea.post) {
			refreshEvents.postValue(UiEvent(RefreshType.REFRESH_LOCAL))
		}
		// For the bookmarks list the id is null, so only conversations whose vault is null pass
		// this check.
		if (conversation.vault == conversationID) {
			viewModelScope.launch {
				didSupportFlow.emit(conversationID?.let {
					endpointManager.ensureLoaded()
					ConversationManager.hasSupported(it)
				} ?: false)
			}
		}
	}
	
	override fun onAffiliateBindingResult(result: AffiliateBindingResult?) {
		// Results pushed by the engine take the same path as the check made at start.
		evaluateAffiliateBindingResult(result)
	}
	
	override fun getPageCount(): LiveData<Int> {
		return emptyTextLive
	}
	
	override fun getCurrentPage(): LiveData<Int> {
		return emptyImageLive
	}
	
	override fun getScrollPosition(): LiveData<Int> {
		return emptyTitleLive
	}
	
	override fun isLoading5(): LiveData<Boolean> {
		return loadingLive
	}
	
	override fun getLoading(): MutableLiveData<Boolean> {
		// Returns the very object the model posts to, so a caller that sets it changes the model's
		// own banner state.
		return supportBannerLoading
	}
	
	override fun getImage(): MutableLiveData<ByteArray?> {
		return imageLive
	}
	
	override fun getEmpty(): MutableLiveData<Boolean> {
		return didSupportLive
	}
	
	override fun getErrorMessage(): MutableLiveData<String> {
		return errorMessageLive
	}
	
	override fun getDuration(): MutableLiveData<Long?> {
		return durationLive
	}
	
	/**
	 * Creates the view model with its community and content settings.
	 */
	class Factory(
		val conversationId: ConversationID?,
		val communityId: ConversationID?,
		val allContent: Boolean,
	) : ViewModelProvider.Factory {
		/**
		 * Passes the three settings straight to the constructor. The cast is unchecked, so asking
		 * for any other model class fails only where the result is used.
		 */
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			@Suppress("UNCHECKED_CAST")
			return CommunityContentListViewModel(conversationId, communityId, allContent) as T
		}
	}
}

/** Waits for the engine's login, as every engine call of this list does first. */
private fun OSAdapter.ensureLoaded() = checkLoggedIn()

/** The federation of the signed-in user (its own posts and communities belong to it). */
private fun OSAdapter.currentNodeID(): FederationID = getCurrentUser()

/** Whether the conversation was created by the federation. */
private fun ConversationID.belongsTo(federation: FederationID?): Boolean = isInDomain(federation)

/** The conversation's id as the affiliate binding names it (a claim for a community is its id). */
private val ConversationID.id: String
	get() = uuidString()
