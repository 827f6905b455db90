package io.society.ui.conversation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.callbacks.StatusListener
import app.chat.coroutines.ConversationCallback
import app.chat.coroutines.ConversationClickListener
import app.contract.ChatView
import app.content.ConnectionListDialog
import app.contracts.CreateConversationPresenter
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.messaging.ConversationId
import app.messaging.ProductArea
import com.google.android.material.textfield.TextInputEditText
import io.society.R
import io.society.ui.common.SocietyActivity
import society.conversation.Conversation

/**
 * The form that creates a conversation or a vault (CreateConversationActivity): a name and a
 * description, the members chosen afterwards; the presenter creates it and the activity opens it.
 */
class CreateConversationFragment : Fragment(R.layout.fragment_create_conversation), ChatView {

    companion object {
        /** No limit on the number of members that may be chosen. */
        const val NO_MEMBERS_LIMIT = 0
    }

    /** What is created: a conversation (messaging) or a vault (scif), from the arguments. */
    @JvmField
    var conversationType: ProductArea? = null

    @JvmField
    internal var presenter: CreateConversationPresenter? = null

    /** Messages for the fields that fail validation, by field; empty while the form is valid. */
    @JvmField
    val errorMessages = MutableLiveData<Map<Int, String>>(emptyMap())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationType = arguments?.getSerializable(
            "io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY"
        ) as ProductArea
        presenter = CreateConversationPresenter((requireActivity() as SocietyActivity).prefUtils).also {
            it.chatView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A topic passed by the caller becomes the suggested name.
        arguments?.getString("io.society.ui.fragment.conversation.CreateConversationFragment_TOPIC_KEY")?.let {
            view.findViewById<TextInputEditText>(R.id.etCreateConversationNameConversation).setText(it)
        }
        view.findViewById<View>(R.id.btnCreateConversation).setOnClickListener(ConversationClickListener(this, 0))
        view.findViewById<View>(R.id.btnCancelCreateConversation).setOnClickListener(ConversationClickListener(this, 1))
        presenter?.registerListeners()
    }

    override fun openConversation(encodedConvId: ConversationId) {
        (activity as? ConversationCallback)?.onResult(encodedConvId)
    }

    override fun showLoading() {
        (activity as? StatusListener)?.onSelected("")
    }

    override fun hideLoading() {
        (activity as? StatusListener)?.dismiss()
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun showInfo(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    // The form shows no conversation list, image, key or endpoint picker of its own.
    override fun showConversations(conversations: List<Conversation>) {}

    override fun showImage(bytes: ByteArray) {}

    override fun showKeyDialog(key: String, message: String) {}

    override fun showEndpoints(endpoints: List<NodeSettings>) {}

    /**
     * The user's other endpoints are offered; the one picked becomes a member, and the create button's
     * path runs again, now with a member, so the conversation is created from the form's name and
     * description by the same rules.
     */
    override fun openMemberSelection(name: String?, description: String?) {
        ConnectionListDialog.showConnectionDialog(
            requireContext(),
            EndpointManager.getOtherEndpointRecords(),
            viewLifecycleOwner,
            object : ConnectionListDialog.ConnectionListener {
                override fun onConnectionSelected(node: NodeSettings) {
                    presenter?.members?.add(node)
                    view?.let { ConversationClickListener(this@CreateConversationFragment, 0).onClick(it) }
                }

                override fun onConnectionLongPressed(node: NodeSettings) = onConnectionSelected(node)
            },
            name,
            true
        )
    }
}
