/*
 * Hosts a CreateConversationFragment for the conversation type and optional topic passed in the
 * intent. On first creation the fragment gets both values as arguments; after recreation the
 * tagged fragment is found again instead. Callbacks from the content drive the screen:
 * onContentCreated sets up the toolbar, onSelected and dismiss show and hide the loading overlay,
 * and onResult ends the activity. Touches outside a focused text field close the keyboard.
 */
package io.society.ui.conversation

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import app.callbacks.StatusListener
import app.chat.coroutines.ConversationCallback
import app.listener2.AppHelpersKt
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.common.SocietyObservableActivity
import io.society.miviVia.android.sdk.customviews.FullScreenLoading
import app.messaging.ConversationId
import app.messaging.ProductArea as ConversationType
import app.ui.AndroidUtils

class CreateConversationActivity : SocietyObservableActivity(R.layout.activity_create_conversation), ConversationCallback, StatusListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var type: ConversationType
    var topic: String? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event is dispatched first, so views handle it normally; the keyboard check
        // afterwards never changes the returned value.
        val returnVal = super.dispatchTouchEvent(ev)

        try {
            currentFocus?.run {
                if ((ev.action == MotionEvent.ACTION_UP ||
                                ev.action == MotionEvent.ACTION_MOVE) &&
                                this is EditText &&
                                  !this.javaClass.name.startsWith("android.webkit.")) {

                    val scrCords = IntArray(2)
                    getLocationOnScreen(scrCords)
                    // This maps the touch into the field's parent coordinates. Example: if left is
                    // 20 and the field sits at screen x 120, a touch at rawX 100 gives x = 0,
                    // which is below left, so the keyboard is hidden.
                    val x = ev.rawX + left - scrCords[DEFAULT_INDEX]
                    val y = ev.rawY + top - scrCords[1]

                    // Hide the keyboard when touching outside the focused text field
                    if (x < left || x > right || y < top || y > bottom) {
                        AndroidUtils.hideKeyboard(currentFocus ?: return returnVal)
                    }
                }
            }
        } catch (ex: Throwable) {
        }

        return returnVal
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The cast throws if the extra is missing or of another type.
        type = intent.getSerializableExtra(
            "io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY"
        ) as ConversationType

        topic = intent.getStringExtra("io.society.ui.fragment.conversation.CreateConversationFragment_TOPIC_KEY")

        // Both values are set before super.onCreate, so they are ready if anything it triggers
        // reads them.
        super.onCreate(savedInstanceState)

        val fragment = (if (savedInstanceState == null) {
            val args = Bundle()
            args.putSerializable("io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY", type)
            topic?.let {
                args.putSerializable("io.society.ui.fragment.conversation.CreateConversationFragment_TOPIC_KEY", it)
            }
            CreateConversationFragment().apply {
                arguments = args
            }
        } else {
            // The restored fragment already holds its arguments; the cast fails if nothing with
            // this tag was restored.
            supportFragmentManager.findFragmentByTag("io.society.activities.CreateConversationActivity_ONE")
        }) as CreateConversationFragment

        // This must use the same tag as the lookup above, so the fragment can be found after
        // recreation.
        AppHelpersKt.addFragmentToBackStack(
            supportFragmentManager, R.id.conversationContent,
            fragment,
            "io.society.activities.CreateConversationActivity_ONE", false, null, 8
        )
    }

    /**
     * Only the messaging type opens ChatActivity with the id as a string; every type then finishes
     * this activity.
     */
    override fun onResult(conversationId: ConversationId) {
        when (type) {
            ConversationType.messaging -> {
                startActivity(
                    Intent(
                        this@CreateConversationActivity,
                        ChatActivity::class.java
                    ).apply {
                        putExtra("io.society.activities.ConversationActivity_Conversion_ID", conversationId.toString())
                    }
                )
            }
            else -> {}
        }
        finish()
    }

    override fun onContentCreated() {
        setSupportActionBar(findViewById<SocietyToolbar>(R.id.toolbarCreateConversation))

        findViewById<SocietyToolbar>(R.id.toolbarCreateConversation).setUpNavigationListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The scif type gets the vault title; all other types share the conversation title.
        when(type) {
            ConversationType.scif -> {
                findViewById<SocietyToolbar>(R.id.toolbarCreateConversation).run {
                    setToolbarTitle(getString(R.string.create_vault_title))
                }
            }
            else -> {
                findViewById<SocietyToolbar>(R.id.toolbarCreateConversation).run {
                    setToolbarTitle(getString(R.string.create_conversation_title))
                }
            }
        }
    }

    /**
     * The overlay stays up until dismiss hides it.
     */
    override fun onSelected(option: String) {
        findViewById<FullScreenLoading>(R.id.loadingScreen).show()
    }

    override fun dismiss() {
        findViewById<FullScreenLoading>(R.id.loadingScreen).hide()
    }
}
