package app.contracts

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.contracts2.ScopedContract
import app.interactors.ConversationInteractor
import app.interactors.LatestJoinTimeFinder
import app.intent.SharedPrefs
import app.keyboard.KeyboardVisibilityHelper
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationListener
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.ui.main.NavigationListener
import io.society.R
import io.society.customviews.SocietyNavigationBar
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * The main screen's presenter: the selected area and its fragment, the action buttons, the
 * keyboard watcher that hides the navigation bar, and the red dots of the bar's areas.
 */
class MainContract(
    @JvmField val navigationListener: NavigationListener,
    @JvmField val preferences: SharedPrefs,
    @JvmField val layout: ConstraintLayout,
    @JvmField val chatListInteractor: ConversationInteractor
) : ScopedContract(), ConversationListener {

    /** Bit 8 of mask gives a new ConversationInteractor for the chat list. */
    constructor(
        navigationListener: NavigationListener,
        preferences: SharedPrefs,
        layout: ConstraintLayout,
        chatListInteractor: ConversationInteractor?,
        mask: Int
    ) : this(navigationListener, preferences, layout,
        if (mask and 8 != 0) ConversationInteractor() else chatListInteractor!!)

    /** -1 until an area is shown, so the first click on any area builds its fragment. */
    @JvmField var selectedTab = -1
    @JvmField var currentFragment: Fragment? = null
    @JvmField val navigator = KeyboardVisibilityHelper(navigationListener)

    init {
        // The bar's clicks and highlightArea reach the main screen's onAreaClicked.
        layout.findViewById<SocietyNavigationBar>(R.id.societyNavigationbar)
            .setOnNavigationClickedListener(navigationListener)
    }

    fun getCurrentFragment(): Fragment? = currentFragment

    /** The three buttons act on the current area's fragment; the area decides which are shown. */
    fun setupActionButtons() {
        layout.findViewById<android.view.View>(R.id.btnAdd).setOnClickListener(MainButtonClickListener(this, 0))
        layout.findViewById<android.view.View>(R.id.btnRevoke).setOnClickListener(MainButtonClickListener(this, 1))
        layout.findViewById<android.view.View>(R.id.btnOutcast).setOnClickListener(MainButtonClickListener(this, 2))
        navigationListener.updateFabVisibility(selectedTab)
    }

    /** Highlights the area on the bar, which then opens it through onAreaClicked. */
    fun selectNavigationTab(area: Int) {
        layout.findViewById<SocietyNavigationBar>(R.id.societyNavigationbar).highlightArea(area)
    }

    /**
     * The conversations area shows its dot while some conversation was joined or changed after
     * lastOpened, the time the chat list was last opened.
     */
    fun shouldTheRedDotBeShownForChat(lastOpened: Long, reason: String) {
        if (Logger2.logLevel() > 0) {
            Logger2.log(null, "shouldTheRedDotBeShownForChat: $reason since $lastOpened")
        }
        contractScope.launch {
            val latest = withContext(chatListInteractor.coroutineDispatcher) {
                LatestJoinTimeFinder(chatListInteractor).getLatestJoinTimeFromConversations()
            }
            navigationListener.showChatRedDot(latest > lastOpened)
        }
    }

    override fun onConversationChanged(c: Conversation?, changeType: ActionType?, target: ItemType?, messageIDs: List<MessageKey>?) {
        updateRedDot(this, 0L, "onConversationChanged", 1)
    }

    override fun onConversationDeleted(c: Conversation?, target: ItemType?, deletedMessages: List<ChunkRecord>?, deletedMessageFIs: List<MessageKey>?) {
        updateRedDot(this, 0L, "onConversationDeleted", 1)
    }

    override fun onVaultChanged(nodePath: ConversationId?, action: ItemType?, updatedMessages: List<ChunkRecord>?, updatedMessageFIs: List<MessageKey>?) {
    }

    companion object {
        const val LAST_TIME_OPENED = "io.society.ui.fragment.conversation.normal_LAST_TIME_OPENED"

        /** Bit 1 of mask takes lastOpened from the time the chat list stored when last opened. */
        @JvmStatic
        fun updateRedDot(contract: MainContract, lastOpened: Long, reason: String, mask: Int) {
            val since = if (mask and 1 != 0) contract.preferences.getLong(LAST_TIME_OPENED, 0L) else lastOpened
            contract.shouldTheRedDotBeShownForChat(since, reason)
        }
    }
}
