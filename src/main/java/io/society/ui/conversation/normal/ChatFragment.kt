/*
 * Runs the screen of one conversation. onCreate parses the conversation ID from the navigation
 * arguments and builds ChatViewModel over a process-wide in-memory Room database, and from
 * onViewCreated to onDestroyView the fragment is the view model's chatView, the MainView it calls
 * back into. Media follow one path: the options dialog or a permission-checked method starts a
 * camera, picker or chooser under a request code, and onActivityResult routes each code to
 * cropping, a quality sheet whose answer comes back as a fragment result, video compression or an
 * audio attachment, each ending in the view model. Swipe deletion keeps one pending MessageId
 * behind an undo snackbar and a 3000 ms timer, and onDestroy carries out a deletion that is still
 * pending. The edit state lives in the static EditMessageViewModel.instance, and the conversation
 * list's adapter comes from one Deferred that every position lookup awaits.
 */
package io.society.ui.conversation.normal

import app.connections.ImageAdapter as MediaListAdapter
import io.society.ui.conversation.normal.MediaListVisibilityListener as MediaItemListener
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.messaging.Conversation
import app.model2.ActionType
import app.model2.ItemType
import io.society.viewmodels.chat.EndpointChangedCoroutine
import app.message.BodyPartItem as Attachment
import app.message.Resolution as QualityOption
import app.ui2.BaseFragment
import chatmodel.EditMessageViewModel
import app.chat.OpenBillingLambda as SubscribeAction
import app.chat3.ChatActionClickListener as ChatClickListener
import app.chat3.ChatFragmentArgs
import app.chat3.EditModeCallback as EditStateHandler
import app.chat3.ChatFragmentToBottomSheetAction as OpenQualityOptions
import app.chat3.UserCancelledException as QualityCancelledException
import app.chat3.SwipeActionHandler as SwipeListener
import io.society.ui.conversation.normal.ChatScrollListener as ConversationListListener
import io.society.ui.conversation.normal.ChatAdapterDataObserver as NewMessageObserver
import app.contract.MainView
import com.airbnb.lottie.LottieAnimationView
import com.github.ajalt.timberkt.d
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import app.message2.ChunkId as UploadItem
import app.interactors2.CoreInteractor
import app.postsummary.coroutines.ClickHandler as CancelCompressionListener
import app.postsummary.coroutines.AppSettingsClickListener as SettingsClickListener
import app.postsummary.coroutines.PostClickListener as UndoDeleteListener
import app.contracts2.UserContract
import app.contracts2.SubscriptionCheckContract as InputHelper
import app.endpoint.NodeSettings as Endpoint
import app.endpoint.EntityType as EndpointType
import app.util3.setGone
import app.util3.setInvisible
import app.util3.setVisible
import extensions.toReadableText
import files.FileCleaner
import app.ui.listeners2.FocusChangeListener as InputFocusListener
import helpers.TransitionHelper
import app.messaging.ConversationId
import io.society.R
import io.society.miviVia.android.sdk.MiviViaViewModel
import io.society.customviews.ImageAwareEditText
import io.society.research.societycamera.SocietyCameraActivity
import io.society.research.societycamera.permissions.CameraType
import io.society.ui.common.MediaViewModel
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.conversation.db.ChatMessageDatabase
import io.society.ui.endpoint.UserActivity
import io.society.viewmodels.chat.ChatViewModel
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import app.chat3.chatInitialDataCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import helpers.TransitionHelper.KeyboardListener as KeyboardVisibilityListener
import listeners.MessageActionListener
import app.transfer.ChunkRecord as ChatMessage
import app.transfer.MessageKey as MessageId
import app.chat2.ChatMessageRow as MessageModel
import app.ui.main.LiveDataObserver
import app.media.MediaType
import app.ui.dialog3.StarAlertDialog as InfoDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import app.content.ConnectionListDialog as EndpointListDialog
import app.wire.OSAdapter as WhiteStar
import app.chat.swipe.MessageSwipeCallback as SwipeController
import util.MediaFiles
import app.intent.RegexInputFilter as ReplacementFilter
import utils.extractFiles
import utils.extractImages
import utils.extractVideos
import utils.formatFileSize
import utils.hideKeyboard
import utils.isInRange
import utils.showErrorAlert
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Implements MainView, so the view model can reach the screen through chatView;
 * TransitionHelper.KeyboardListener, whose onKeyboardShown and onKeyboardHidden are below; and the
 * EasyPermissions callbacks that report permission results for the request codes 3000 to 3002.
 */
class ChatFragment :
    BaseFragment(R.layout.fragment_chat),
    MainView,
    KeyboardVisibilityListener,
    MessageActionListener,
    EasyPermissions.PermissionCallbacks {

    /**
     * conversationId arrives as a JSON string, and onCreate turns it into a ConversationId for the
     * view model factory.
     */
    private val navArgs: ChatFragmentArgs by navArgs()

    /**
     * Assigned in onCreate and read by nearly every callback, so no view or result callback may
     * run before onCreate, or an UninitializedPropertyAccessException follows.
     */
    lateinit var chatViewModel: ChatViewModel

    /**
     * Built in onCreate with this fragment as its keyboard listener; registerKeyboardListener and
     * unregisterKeyboardListener attach it to and detach it from the contentConversation
     * container.
     */
    var transitionHelper: TransitionHelper? = null

    /**
     * Set in setupSwipeController, which returns early when there is no context.
     * enableMessageInput and disableMessageInput attach and detach it, so they need that setup to
     * have run first.
     */
    lateinit var swipeController: SwipeController

    lateinit var inputHelper: InputHelper

    /**
     * Scoped to the activity, so screens hosted by the same activity share it; onViewCreated
     * collects its dataMapFlow and MediaSendOptions.
     */
    private val mediaViewModel: MediaViewModel by activityViewModels()

    // Adapter of the conversation list, created once the view lifecycle exists
    val pagingFlow by lazy {
        // It runs in the fragment's scope, so a view destroyed meanwhile doesn't cancel it.
        // All callers await the same Deferred, so createMessageAdapter runs once.
        lifecycleScope.async {
            // Resolves to the adapter that setupAllLists puts on listConversation.
            // isCloseToTheBottom, updateMessage, openMessage and the rebinding handlers await this
            // same Deferred, so positions taken from its snapshot refer to the list that is on
            // screen.
            loadDeferredChatAdapter()
        }
    }

    /**
     * Adapter of the attachment strip (list_message_media) above the input. setMediaContent
     * replaces its images, clearMessageInput empties them, and the enable and disable paths switch
     * deleteEnabled; each change is followed by a full rebind.
     */
    val messageAdapter: MediaListAdapter by lazy {
        MediaListAdapter(
            true,
            MediaItemListener(this@ChatFragment),
            null,
            4,
        )
    }

    /**
     * Non-null from showVideoProgressDialog until dismissVideoProgressDialog. updateVideoProgress
     * writes through a safe call, so progress that arrives after dismissal is dropped.
     */
    var progressDialog: ProgressDialog? = null

    /** The screen's root view while it exists; the chat3 helpers find their views in it. */
    @JvmField
    var contentView: View? = null

    /**
     * The single message whose deletion waits behind the undo snackbar. A new swipe deletes the
     * previous one at once, the timer deletes it after 3000 ms, and onDestroy deletes whatever is
     * still waiting.
     */
    var messageToDelete: MessageId? = null

    /**
     * Built on the first swipe and reused afterwards; each swipe binds its undo action again to
     * the latest item.
     */
    var undoSnackbar: Snackbar? = null

    /**
     * Replaced on every swipe: deleteWithUndo cancels it first, and a cancelled java.util.Timer
     * accepts no more tasks.
     */
    var deleteTimer: Timer = Timer(
        "io.society.ui.fragment.conversation.normal.ChatFragment_DELETE_MESSAGE_TIME_KEY",
    )

    /**
     * Handles the option picked in the media options dialog
     * @param arr the options shown in the dialog
     * @param fragment the fragment that shows the dialog
     * @param ctx the context of the dialog
     * @param di the dialog
     * @param index the index of the picked option
     */
    fun onMediaOptionSelected(
        arr: Array<String>,
        fragment: ChatFragment,
        ctx: Context,
        di: DialogInterface,
        index: Int,
    ) {
        // The picked entry's text is compared with the option labels, so arr must hold those same
        // resource strings; an entry that matches none of them does nothing. For example, picking
        // the entry whose text equals R.string.take_video starts askForPermissionOrTakeVideo.
        when (arr[index]) {
            fragment.getString(R.string.take_picture) -> {
                val chatViewModel = fragment.chatViewModel
                val view = fragment.requireView().findViewById<View>(R.id.contentConversation)
                val context = view.context

                // Taking a picture needs interactor.isReady(); otherwise a subscribe snackbar
                // appears instead. Request code 200 brings the picture back to onActivityResult,
                // which sends it to the cropper.
                if (chatViewModel.interactor.isReady()) {
                    val intent = Intent(fragment.context, SocietyCameraActivity::class.java)
                    intent.putExtra(
                        "io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
                        CameraType.IMAGE,
                    )
                    fragment.startActivityForResult(
                        intent,
                        200,
                    )
                } else {
                    chatViewModel.showSubscribeSnackbar(view, null)
                    chatViewModel.interactor.showSubscribeSnackbar(
                        view,
                        null,
                        { SubscribeAction(context).invoke() },
                    )
                }
            }

            fragment.getString(R.string.select_image) -> {
                val chatViewModel = fragment.chatViewModel
                val view = fragment.requireView().findViewById<View>(R.id.contentConversation)
                val context = view.context

                // Unlike the video and audio options, picking an image runs no runtime permission
                // check here; pickMedia receives the fragment, the package name and the file
                // provider name from resources.
                if (chatViewModel.interactor.isReady()) {
                    chatViewModel.imageGetter.pickMedia(
                        MediaType.IMG_DATA,
                        fragment,
                        "io.society",
                        context.getString(R.string.file_provider_name),
                    )
                } else {
                    chatViewModel.showSubscribeSnackbar(view, null)
                }
            }

            // Video and audio go through the permission-checking methods, which EasyPermissions
            // calls again once the requested permissions are granted.
            fragment.getString(R.string.take_video) -> fragment.askForPermissionOrTakeVideo()
            fragment.getString(R.string.select_video) -> fragment.askForPermissionOrSelectVideo()
            ctx.getString(R.string.select_audio) -> fragment.askForPermissionOrSelectAudio()
        }
    }

    /**
     * Whether the first visible message is within the last ten items of the conversation list
     */
    private suspend fun isCloseToTheBottom(): Boolean {
        // The position checked is the last visible one, taken from the list's LinearLayoutManager.
        val threshold = 10
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.listConversation)
        // -1 stands for no position when the layout manager is missing or not linear;
        // findLastVisibleItemPosition itself also returns -1 for an empty list.
        val position = if (recyclerView.layoutManager != null && recyclerView.layoutManager is LinearLayoutManager) {
            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        } else {
            -1
        }
        // Counts only the items in the adapter's current snapshot, so the check runs against what
        // is loaded, not against the whole conversation. It suspends until pagingFlow has produced
        // the adapter.
        val itemCount = pagingFlow.await().snapshot().size
        // With 120 loaded items the range is 110 to 120, so a last visible position of 115 counts
        // as close and 60 does not. With fewer than ten items the lower bound is negative.
        val isClose = isInRange(position, itemCount - threshold, itemCount)
        d { "isCloseToTheBottom: List is at $position of $itemCount = $isClose" }
        return isClose
    }

    /**
     * Ask for permission or select audio
     *
     */
    @AfterPermissionGranted(3002)
    private fun askForPermissionOrSelectAudio() {
        // Without a context the request is dropped silently, because both the permission check and
        // the dialogs need one.
        val fragmentContext = this.context ?: return
        val chatViewModel: ChatViewModel
        val view: View
        val context: Context

        // Storage permission gates the audio picker. When it is missing, requestPermissions shows
        // the rationale, and @AfterPermissionGranted(3002) makes EasyPermissions call this method
        // again once permission is granted, this time reaching the picker.
        if (EasyPermissions.hasPermissions(
                fragmentContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        ) {
            chatViewModel = this.chatViewModel
            view = this.requireView().findViewById(R.id.contentConversation)
            context = view.context

            if (chatViewModel.interactor.isReady()) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                intent.type = "audio/*"
                intent.action = Intent.ACTION_GET_CONTENT
                this.startActivityForResult(
                    Intent.createChooser(intent, context.getString(R.string.select_audio)),
                    176,
                )
            } else {
                chatViewModel.showSubscribeSnackbar(view, null)
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                this.getString(R.string.storage_rationale_audio),
                3002,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * Ask for permission or select video
     *
     */
    @AfterPermissionGranted(3001)
    private fun askForPermissionOrSelectVideo() {
        val fragmentContext = this.context ?: return
        val chatViewModel: ChatViewModel
        val view: View
        val context: Context

        if (EasyPermissions.hasPermissions(
                fragmentContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        ) {
            chatViewModel = this.chatViewModel
            view = this.requireView().findViewById(R.id.contentConversation)
            context = view.context

            if (chatViewModel.interactor.isReady()) {
                val intent = Intent()
                intent.type = "video/*"
                intent.action = Intent.ACTION_PICK
                this.startActivityForResult(
                    Intent.createChooser(intent, context.getString(R.string.select_video)),
                    175,
                )
            } else {
                chatViewModel.showSubscribeSnackbar(view, null)
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                this.getString(R.string.storage_rationale_video),
                3001,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * Ask for permission or take video
     *
     */
    @AfterPermissionGranted(3000)
    private fun askForPermissionOrTakeVideo() {
        val fragmentContext = this.context ?: return
        val chatViewModel: ChatViewModel
        val view: View
        if (EasyPermissions.hasPermissions(
                fragmentContext,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        ) {
            chatViewModel = this.chatViewModel
            view = this.requireView().findViewById(R.id.contentConversation)

            if (chatViewModel.interactor.isReady()) {
                val secondsPerDay = chatViewModel.SECONDS_PER_DAY

                val intent = Intent(this.context, SocietyCameraActivity::class.java)
                // The camera screen's duration limit is the view model's SECONDS_PER_DAY, the same
                // value the compressor receives when the video comes back.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, secondsPerDay)
                intent.putExtra(
                    "io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
                    CameraType.VIDEO,
                )
                // Request code 75 routes the recorded video to compressVideoUri in
                // onActivityResult.
                startActivityForResult(intent, 75)
            } else {
                chatViewModel.showSubscribeSnackbar(view, null)
            }
        } else {
            // Uses the same code, 3000, as requestPermissions below, so a grant from either
            // request reruns this method and opens the camera.
            EasyPermissions.requestPermissions(
                this,
                this.getString(R.string.camera_and_storage_rationale),
                3000,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * Runs in the view's lifecycle scope because awaiting pagingFlow can suspend; if the view is
     * destroyed first, this setup is cancelled with it.
     */
    override fun setupAllLists() {
        viewLifecycleOwner.lifecycleScope.launch {
            val mediaAdapter = this@ChatFragment.requireView().findViewById<RecyclerView>(
                R.id.list_message_media,
            )
            // The attachment strip and the conversation list each get a DefaultItemAnimator so row
            // changes animate.
            mediaAdapter.adapter = messageAdapter
            mediaAdapter.itemAnimator = DefaultItemAnimator()

            // Initialize the message adapter
            val recyclerView = this@ChatFragment.requireView().findViewById<RecyclerView>(
                R.id.listConversation,
            )
            // The list receives the same adapter instance that every other caller awaits.
            recyclerView.adapter = pagingFlow.await()

            recyclerView.itemAnimator = DefaultItemAnimator()

            val linearLayout = recyclerView.layoutManager as? LinearLayoutManager
            // stackFromEnd makes the list fill from the bottom, so the newest messages sit next to
            // the input; without a LinearLayoutManager this step is skipped.
            linearLayout?.setStackFromEnd(true)

            // The scroll listener and the data observer both receive the fragment so that they can
            // call back into it.
            recyclerView.addOnScrollListener(
                ConversationListListener(this@ChatFragment),
            )

            // Registered after the adapter is set, so the observer watches the conversation
            // adapter and no earlier one.
            recyclerView.adapter?.registerAdapterDataObserver(
                NewMessageObserver(this@ChatFragment),
            )
        }
    }

    override fun setupInputListeners() {
        requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput).onFocusChangeListener = InputFocusListener(
            this,
        )

        // The four buttons share ChatClickListener, told apart by the number given with the
        // fragment: 1 for cancel edit, 2 for the scroll-to-bottom card, 3 for add media and 4 for
        // send.
        requireView().findViewById<TextView>(R.id.btnCancelEditMessage).setOnClickListener(
            ChatClickListener(this, 1),
        )

        requireView().findViewById<Button>(R.id.scrollToBottomCard).setOnClickListener(
            ChatClickListener(this, 2),
        )

        requireView().findViewById<FloatingActionButton>(R.id.btnAddMedia).setOnClickListener(
            ChatClickListener(this, 3),
        )

        requireView().findViewById<FloatingActionButton>(R.id.btnMessageSend).setOnClickListener(
            ChatClickListener(this, 4),
        )

        // The input's keyboard callback receives images that the soft keyboard commits or rejects.
        requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput).apply {
            setKeyBoardInputCallbackListener(
                object : ImageAwareEditText.KeyboardInputCallback {
                    // A rejected image is still attached, at UNBOUND quality, as long as the
                    // fragment has a context; without one it is dropped.
                    override fun onImageRejected(contentUri: Uri) {
                        this@ChatFragment.context?.let {
                            this@ChatFragment.chatViewModel.addModImageToMessage(
                                it,
                                contentUri,
                                QualityOption.UNBOUND,
                            )
                        }
                    }

                    @SuppressLint("StaticFieldLeak")
                    override fun onImageCommitted(contentUri: Uri) {
                        // Launched in the fragment's scope, not the view's, so it continues if the
                        // view goes away while addCommittedImage runs; requireContext throws if
                        // the fragment has detached by then.
                        this@ChatFragment.lifecycleScope.launch {
                            this@ChatFragment.chatViewModel.addCommittedImage(
                                this@ChatFragment.requireContext(),
                                contentUri,
                            )
                        }
                    }
                },
            )
        }
    }

    /**
     * The animation is stopped before the view is hidden, so nothing keeps playing out of sight.
     */
    override fun hideMessageSendLoading() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingMessageSend).cancelAnimation()
        requireView().findViewById<View>(R.id.loadingMessageSend).setGone()
    }

    /**
     * The animation starts before the view becomes visible, so it shows already moving.
     */
    override fun showMessageSendLoading() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingMessageSend).playAnimation()
        requireView().findViewById<View>(R.id.loadingMessageSend).setVisible()
    }

    /**
     * Empties the strip's list in place, rebinds it and clears the typed text; the strip
     * container's visibility is left as it is.
     */
    override fun clearMessageInput() {
        this.messageAdapter.images.clear()
        this.messageAdapter.notifyDataSetChanged()
        requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput).text?.clear()
    }

    /**
     * The strip container is hidden for an empty list and shown otherwise. The adapter then
     * receives content and every row is bound again.
     */
    override fun setMediaContent(content: MutableList<Attachment>) {
        val container: View =
            requireView().findViewById<View>(R.id.messageContainerMediaList)

        when (content.isEmpty()) {
            true -> container.setGone()
            false -> container.setVisible()
        }

        this.messageAdapter.images = content
        this.messageAdapter.notifyDataSetChanged()
    }

    /**
     * Takes the same steps as setMediaContent; updateBodyParts reaches this one.
     */
    override fun updateMediaContent(content: MutableList<Attachment>) {
        val container: View = requireView()
            .findViewById<View>(R.id.messageContainerMediaList)

        when (content.isEmpty()) {
            true -> container.setGone()
            false -> container.setVisible()
        }

        this.messageAdapter.images = content
        this.messageAdapter.notifyDataSetChanged()
    }

    /**
     * The card is clicked through ChatClickListener case 2, and onFastScroll is another way it
     * gets shown.
     */
    override fun showScrollToBottomCard() {
        requireView().findViewById<View>(R.id.scrollToBottomCard).setVisible()
    }

    fun hideScrollToBottomCard() {
        requireView().findViewById<View>(R.id.scrollToBottomCard).setGone()
    }

    /**
     * Setting chatView lets the view model reach this fragment. onViewCreated calls this before
     * its chatView?.setup calls, which would be skipped while chatView is null.
     */
    override fun attachView() {
        this.chatViewModel.apply {
            d { "adding View" }
            chatView = this@ChatFragment
        }
    }

    /**
     * Registers on the contentConversation container; a null transitionHelper makes this do
     * nothing.
     */
    override fun registerKeyboardListener() {
        this.transitionHelper?.register(requireView().findViewById<ViewGroup>(R.id.contentConversation))
    }

    /**
     * Clearing chatView makes the view model's chatView?. calls find no view after the view is
     * gone.
     */
    override fun detachView() {
        this.chatViewModel.apply {
            d { "removing View" }
            chatView = null
        }
    }

    override fun unregisterKeyboardListener() {
        try {
            val recyclerView: RecyclerView =
                requireView().findViewById<RecyclerView>(R.id.listConversation)
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            linearLayoutManager.findLastVisibleItemPosition()
        } catch (_: Exception) {
            // ignored
        }

        // Unregisters from the same container that registerKeyboardListener used; requireView
        // throws once no view exists.
        this.transitionHelper?.unregister(requireView().findViewById<ViewGroup>(R.id.contentConversation))
    }

    /**
     * Launched in the view model's scope, so the reload continues through view recreation and ends
     * only when that scope is cancelled.
     */
    override fun reloadData() {
        this.chatViewModel.also { chatViewModel ->
            chatViewModel.viewModelScope.launch {
                chatViewModel.reloadMessages()
            }
        }
    }

    /**
     * Returns without a context, leaving swipeController unset; otherwise SwipeListener(this)
     * receives the swipes of the conversation list.
     */
    override fun setupSwipeController() {
        val context = context ?: return
        this.swipeController = SwipeController(
            context,
            SwipeListener(this),
            false,
        )

        swipeController.attachToRecyclerView(requireView().findViewById(R.id.listConversation))
    }

    /**
     * Scrolls only when the reader is already near the end, so opening the keyboard while reading
     * older messages leaves the position alone.
     */
    override fun onKeyboardShown() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (isCloseToTheBottom()) {
                this@ChatFragment.chatViewModel.scrollToBottom(
                    this@ChatFragment.requireView().findViewById<RecyclerView>(
                        R.id.listConversation,
                    ),
                )
            }
        }
    }

    /**
     * Hiding the keyboard applies the same near-the-end rule as showing it.
     */
    override fun onKeyboardHidden() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (isCloseToTheBottom()) {
                this@ChatFragment.chatViewModel.scrollToBottom(
                    this@ChatFragment.requireView().findViewById<RecyclerView>(
                        R.id.listConversation,
                    ),
                )
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The view model's observers follow the view's lifecycle, not the fragment's, so they stop
        // with each view and start again when the view is recreated.
        viewLifecycleOwner.lifecycle.addObserver(this.chatViewModel.lifecycleObserver)
        // The cast needs ChatViewModel to be a MiviViaViewModel, and it registers the
        // lifecycleObserver seen through that type as well.
        viewLifecycleOwner.lifecycle.addObserver((this.chatViewModel as MiviViaViewModel).lifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(this.chatViewModel.keyboardListener)
        viewLifecycleOwner.lifecycle.addObserver(this.chatViewModel.coreLifecycleObserver)

        // The instance is scoped to this fragment but stored in a static field, which
        // deleteWithUndo, editMessage and resetEditUI read; each view creation replaces it.
        EditMessageViewModel.instance = ViewModelProvider(this).get(EditMessageViewModel::class.java)

        // Observe the edit state and start without a message being edited
        EditMessageViewModel.instance?.run {
            // The observer uses the view lifecycle as its owner, so it ends with the view.
            isEditing.observe(
                this@ChatFragment.viewLifecycleOwner,
                LiveDataObserver(
                    EditStateHandler(this@ChatFragment),
                ),
            )
            // postValue is asynchronous, so observers see the reset state on a later pass of the
            // main loop rather than at once.
            editedMessage.postValue(null)
            isEditing.postValue(false)
        }

        // The root view is stored before attachView, so helpers reached through chatView can find
        // their views in it.
        contentView = view
        attachView()
        // Input listeners, then lists, then the swipe controller; the controller attaches to
        // listConversation, which must exist in the view by then.
        this.chatViewModel.chatView?.setupInputListeners()

        this.chatViewModel.chatView?.setupAllLists()

        this.chatViewModel.chatView?.setupSwipeController()

        // The initial data load runs in the view scope and is cancelled when the view goes.
        viewLifecycleOwner.lifecycleScope.launch {
            this@ChatFragment.chatInitialDataCoroutine()
        }

        // flowWithLifecycle pauses collection below STARTED, and collectLatest drops a map still
        // being processed when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            this@ChatFragment.mediaViewModel.dataMapFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collectLatest {
                    this@ChatFragment.updateChatDataMap(it)
                }
        }

        // Send options chosen through the shared media view model are applied to this chat's view
        // model.
        viewLifecycleOwner.lifecycleScope.launch {
            this@ChatFragment.mediaViewModel.MediaSendOptions
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collectLatest {
                    this@ChatFragment.chatViewModel.applySendOptions(it)
                }
        }

        // LiveDataObserver receives the fragment itself; its subscription case reads
        // DEFAULT_INDEX.
        this.chatViewModel.subscribedState.observe(
            viewLifecycleOwner,
            LiveDataObserver(this),
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // UNBOUND is the quality used when the cropped image is small or its size can't be read.
        val img: QualityOption = QualityOption.UNBOUND
        super.onActivityResult(requestCode, resultCode, data)
        var resultUri: Uri?

        if (resultCode == Activity.RESULT_OK) {
            // Reached for RESULT_OK only; any other result code falls to the last else branch,
            // which only resets media state.
            when (requestCode) {
                // A camera picture goes through the cropper first; without a returned URI nothing
                // happens.
                200 -> {
                    resultUri = data?.data

                    if (resultUri != null) {
                        // Open the cropper for the taken picture
                        val options = CropImageOptions()
                        options.guidelines = CropImageView.Guidelines.ON
                        options.multiTouchEnabled = true
                        val context = this.requireContext()
                        // validate() checks the option values before they are put into the
                        // cropper's bundle.
                        options.validate()
                        val intent = Intent()
                        intent.setClass(context, CropImageActivity::class.java)
                        val bundle = Bundle()
                        // The source URI and the options travel nested inside
                        // CROP_IMAGE_EXTRA_BUNDLE; the crop result comes back under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", resultUri)
                        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                        this.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                    }
                }

                // The progress dialog opens before compression starts; updateVideoProgress moves
                // it and onVideoReady closes it through dismissVideoProgressDialog.
                75 -> {
                    // Video media was sent to the chat
                    val videoUri = data?.data
                    val context = this.activity?.applicationContext

                    context?.let {
                        val c: ChatViewModel = this.chatViewModel

                        if (videoUri != null) {
                            c.chatView?.showVideoProgressDialog()
                            // Camera videos (75) use compressVideoUri with true and picked videos
                            // (175) use compressContentUri with false; both receive the
                            // application context and SECONDS_PER_DAY.
                            c.videoCompressor.compressVideoUri(
                                true,
                                it,
                                c.SECONDS_PER_DAY,
                                videoUri,
                            )
                        }
                    }
                    return
                }

                // The audio URI is passed on as it is, null included, and addAudioToMessage runs
                // in the view model's scope.
                176 -> {
                    // Audio media was sent to the chat
                    val audioUri = data?.data
                    val context = this.activity?.applicationContext

                    context?.let {
                        val c: ChatViewModel = this.chatViewModel
                        c.viewModelScope.launch {
                            c.addAudioToMessage(
                                it,
                                audioUri,
                            )
                        }
                    }
                    return
                }

                175 -> {
                    // Video media was sent to the chat
                    val videoUri = data?.data
                    val context = this.activity?.applicationContext

                    context?.let {
                        val c: ChatViewModel = this.chatViewModel

                        if (videoUri != null) {
                            c.chatView?.showVideoProgressDialog()

                            c.videoCompressor.compressContentUri(
                                false,
                                it,
                                c.SECONDS_PER_DAY,
                                videoUri,
                            )
                        }
                    }

                    return
                }

                // resetMediaState runs before the crop result is read, whichever way the size
                // check goes.
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val chatViewModel = this.chatViewModel

                    chatViewModel.resetMediaState(this.requireContext())

                    // handle result of CropImageActivity
                    val result = CropImage.getActivityResult(data) as CropImage.ActivityResult
                    val croppedUri = result.uri

                    // The path of the cropped file URI names the file on disk; a null path
                    // attaches nothing.
                    val resultFile = croppedUri.path

                    if (resultFile != null) {
                        try {
                            // Check if the file is over 3 MB and if so select a compression level
                            // for the file.
                            val fileSize: Long = File(resultFile).length()

                            d { "File size = ${fileSize.formatFileSize(this.requireContext())}" }

                            // The threshold is 3,000,000 bytes in decimal. A 2,500,000-byte crop
                            // is sent at UNBOUND quality straight away, while a 4,200,000-byte
                            // crop opens the quality sheet. Its answer arrives in the listener
                            // registered in onCreate.
                            if (1000000 * 3 < fileSize) {
                                try {
                                    val bundle = BottomSheetOptionsBundle(
                                        listOf(
                                            R.string.full_res,
                                            R.string.ex_high_res,
                                            R.string.high_res,
                                            R.string.low_res,
                                            R.string.cancel,
                                        ),
                                        croppedUri,
                                    )
                                    // The sheet lists five string resources and carries the
                                    // cropped URI; the choice comes back as a fragment result
                                    // under the QUALITY key. An IllegalArgumentException from
                                    // navigate is caught, and then nothing is attached.
                                    findNavController().navigate(
                                        OpenQualityOptions(
                                            "io.society.ui.conversation.normal.ChatFragment_QUALITY_KEY",
                                            bundle,
                                        ),
                                    )
                                } catch (_: IllegalArgumentException) {
                                }
                            } else {
                                this.chatViewModel.addModImageToMessage(
                                    this.requireContext(),
                                    croppedUri,
                                    img,
                                )
                            }
                        } catch (e: Exception) {
                            // Any other exception while the size is read falls back to attaching
                            // at UNBOUND.
                            d { "Unable to read the size of the file allowing it to just be sent." }

                            this.chatViewModel.addModImageToMessage(
                                this.requireContext(),
                                croppedUri,
                                img,
                            )
                        }
                    }
                }
                else -> {
                }
            }
        } else {
            // A cancelled or failed activity result of any request code resets media state and
            // does nothing else.
            val chatViewModel = this.chatViewModel

            chatViewModel.resetMediaState(this.requireContext())
        }
    }

    /**
     * A deletion still waiting behind the undo snackbar is carried out when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        this.messageToDelete?.let { pendingMessage ->
            this.chatViewModel.deleteMessage(pendingMessage)
            // Clearing the field keeps the timer task, which compares against the same key, from
            // deleting the message a second time.
            this.messageToDelete = null
        }
        super.onDestroy()
    }

    override fun showVideoProgressDialog() {
        val context = this.context ?: return
        // Each call builds a new dialog and replaces the field.
        this.progressDialog = ProgressDialog(context).apply {
            setMessage(context.getString(R.string.gathering_video_information))
        }
        this.progressDialog?.apply {
            // Back presses and outside taps don't close it, and max 100 lets updateVideoProgress
            // pass percentages straight in.
            setCancelable(false)
            max = 100
            // The cancel button passes the click to CancelCompressionListener with this fragment.
            setButton(
                ProgressDialog.BUTTON_NEGATIVE,
                context.getString(R.string.cancel),
                CancelCompressionListener(this@ChatFragment),
            )
            show()
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Get the conversation from the arguments of this fragment
        val saveEndPoint = navArgs.conversationId.let {
            ConversationId.fromJsonString(it)
        }

        // The factory lambda runs when .value is read, which happens right here, so the view model
        // exists before any view callback.
        this.chatViewModel = viewModels<ChatViewModel> {
            val applicationContext = requireContext().applicationContext
            // One in-memory Room database per process: the double-checked lock on the class makes
            // concurrent first calls build it once and store it in ChatMessageDatabase.INSTANCE.
            // Its rows are lost when the process ends.
            val database = ChatMessageDatabase.INSTANCE ?: synchronized(ChatMessageDatabase::class.java) {
                ChatMessageDatabase.INSTANCE ?: Room.inMemoryDatabaseBuilder(
                    applicationContext.applicationContext,
                    ChatMessageDatabase::class.java,
                ).build().also {
                    ChatMessageDatabase.INSTANCE = it
                }
            }
            // The factory receives the shared database and the parsed conversation ID.
            ChatViewModel.ChatViewModelFactory(
                database,
                saveEndPoint,
            )
        }.value

        this.inputHelper = InputHelper()

        this.transitionHelper = TransitionHelper(this)

        // Registered in onCreate, so the listener is in place before the quality sheet returns,
        // also after the fragment is recreated.
        this.setFragmentResultListener("io.society.ui.conversation.normal.ChatFragment_QUALITY_KEY") { requestKey: String, bundle: Bundle ->
            if (requestKey == "io.society.ui.conversation.normal.ChatFragment_QUALITY_KEY") {
                // The sheet returns the string resource ID of the picked label, not a position.
                // R.string.high_res maps to P_1080, and R.string.cancel or any other value throws
                // QualityCancelledException.
                val index: Int = bundle.getInt("OPTION_SELECTED_KEY")

                val resultUri = bundle.getParcelable<Uri>("OPTIONAL_DATA")

                try {
                    val res: QualityOption = when (index) {
                        R.string.full_res -> QualityOption.UNBOUND
                        R.string.ex_high_res -> QualityOption.K_4
                        R.string.high_res -> QualityOption.P_1080
                        R.string.low_res -> QualityOption.P_480
                        else -> throw QualityCancelledException()
                    }

                    val img: QualityOption = res

                    this.chatViewModel.addModImageToMessage(
                        this.requireContext(),
                        resultUri!!,
                        img,
                    )
                } catch (_: QualityCancelledException) {
                    // Cancelling deletes the cropped file through FileCleaner and also passes its
                    // path to MediaFiles.deletePath.
                    FileCleaner(this.requireContext()).delete(File(resultUri!!.path!!))
                    MediaFiles.deletePath(resultUri.path)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUploadProgress(completed: HashMap<UploadItem, Boolean>) {
        // For {a: true, b: false, c: true} the text reads "(2 / 3)".
        val size = completed.size
        val completedSize = completed.filter { it.value }.size

        requireView().findViewById<TextView>(R.id.tvUploadCount).text = "($completedSize / $size)"

        // An empty map or one with every chunk done hides both indicators and clears the media
        // cache; an empty map shows "(0 / 0)" first.
        if (completed.values.isEmpty() || completed.values.all { it }) {
            requireView().findViewById<ProgressBar>(R.id.clpbUpload).setInvisible()
            requireView().findViewById<TextView>(R.id.tvUploadCount).setInvisible()
            MediaFiles.clearCache(this.requireContext())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateUploadCount(completed: HashMap<UploadItem, Boolean>) {
        // Writes the same count text as onUploadProgress but never hides the indicators or clears
        // the cache.
        val size = completed.size
        val completedSize = completed.filter { it.value }.size

        requireView().findViewById<TextView>(R.id.tvUploadCount).text = "($completedSize / $size)"
    }

    /**
     * Both indicators become visible before the bar takes progress.
     */
    override fun showUploadProgress(progress: Int) {
        requireView().findViewById<ProgressBar>(R.id.clpbUpload).setVisible()
        requireView().findViewById<TextView>(R.id.tvUploadCount).setVisible()

        requireView().findViewById<ProgressBar>(R.id.clpbUpload).progress = progress
    }

    /**
     * For 42 the message is R.string.compression_video_percent formatted with 42, and the bar
     * stands at 42 of 100; without a context nothing changes.
     */
    override fun updateVideoProgress(progressPercent: Int) {
        val context = this.context ?: return
        this.progressDialog?.setMessage(
            context.getString(
                R.string.compression_video_percent,
                progressPercent,
            ),
        )
        this.progressDialog?.progress = progressPercent
    }

    override fun deleteWithUndo(item: MessageModel, pos: Int) {
        // Cancelling drops the earlier pending message's countdown; that message is then deleted
        // at once just below.
        this.deleteTimer.cancel()
        this.deleteTimer = Timer(
            "io.society.ui.fragment.conversation.normal.ChatFragment_DELETE_MESSAGE_TIME_KEY",
        )

        // Swiping A and then B within 3000 ms deletes A here, and B becomes pending with a full
        // 3000 ms of its own.
        if (messageToDelete != null) {
            this.chatViewModel.deleteMessage(messageToDelete!!)
        }

        // The swiped row's ID is parsed into a MessageId and marked for deletion now; the real
        // deleteMessage waits for the timer.
        this.messageToDelete = MessageId.fromString(item.messageId)
        this.chatViewModel.markMessageForDeletion(messageToDelete!!)

        // If the swiped message is the one being edited, the edit state ends. The two IDs are
        // compared as strings.
        if (EditMessageViewModel.instance?.isEditing?.value == true) {
            val id: String = EditMessageViewModel.instance
                ?.editedMessage
                ?.value
                ?.messageID
                .toString()

            if (id == item.messageId) {
                EditMessageViewModel.instance?.let {
                    it.editedMessage.postValue(null)
                    it.isEditing.postValue(false)
                }
            }
        }

        val c = this.context
        if (c != null) {
            // hasType with the own federation ID picks the owner or the non-owner undo text.
            val deletionType = if (this.messageToDelete!!.hasType(
                    WhiteStar.getInstance().getMyFederationID(),
                )
            ) {
                R.string.conversation_undo_message_deletion_for_owner
            } else {
                R.string.conversation_undo_message_deletion_non_owner
            }
            val text = c.getString(
                deletionType,
            )

            if (undoSnackbar == null) {
                // Create the undo snack bar once and reuse it afterwards
                val parentLayout = requireView()
                // LENGTH_INDEFINITE keeps the snackbar up until the timer or another call
                // dismisses it.
                undoSnackbar = Snackbar.make(
                    parentLayout.findViewById(R.id.contentConversation),
                    text,
                    BaseTransientBottomBar.LENGTH_INDEFINITE,
                )

                val view: View? = undoSnackbar?.view
                // The text view is looked up by the snackbar's own snackbar_text ID and recoloured
                // white on the blue background.
                view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.mivivia_blue))
                (view?.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white,
                    ),
                )
            }

            // The action is bound again on every swipe, so undo gets the latest item and position.
            undoSnackbar?.setAction(
                c.getString(
                    R.string.undo,
                ),
                UndoDeleteListener(
                    this,
                    item,
                    pos,
                ),
            )
            undoSnackbar?.show()
        }

        // After 3000 ms the timer hands over to the main thread, where the snackbar is dismissed
        // and the pending message deleted, unless undo or a later swipe has replaced it.
        // Clearing messageToDelete afterwards keeps a later flush from deleting it twice.
        val pending = messageToDelete
        this@ChatFragment.deleteTimer.schedule(
            object : TimerTask() {
                override fun run() {
                    // The update goes to the main looper because the snackbar and the fragment's
                    // fields are handled on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        if (messageToDelete === pending) {
                            // dismiss() reports DISMISS_EVENT_MANUAL to the snackbar's callbacks.
                            this@ChatFragment.undoSnackbar?.dismiss()

                            messageToDelete?.let {
                                chatViewModel.deleteMessage(it)
                            }
                            messageToDelete = null
                        }
                    }
                }
            },
            3000,
        )
    }

    /**
     * Not cancelable and with its cancel button hidden, the confirm button is left as the way out;
     * confirming ends the edit state, hides the strip and closes the keyboard.
     */
    override fun showMessageEditedDialog() {
        InfoDialog(
            requireContext(),
        ).run {
            setTitleRes(R.string.message_edit)
            dialog.setCancelable(false)
            cancelButton.setGone()
            setConfirmButtonColor(R.color.mivivia_red) {
                resetEditUI(true)
            }

            show()
        }
    }

    /**
     * Built the same way as the edited-message dialog, but titled for a deleted message.
     */
    override fun showMessageDeletedDialog() {
        InfoDialog(
            requireContext(),
        ).run {
            setTitleRes(R.string.message_deleted)
            dialog.setCancelable(false)
            cancelButton.setGone()
            setConfirmButtonColor(R.color.mivivia_red) {
                resetEditUI(true)
            }

            show()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            3000, 3001, 3002 -> {
                val missingPermissions = mutableListOf<String>().apply {
                    // distinct() drops repeated permissions, so each label appears at most once.
                    perms.distinct().forEach { perm ->
                        // Only permissions the user can no longer be asked for
                        if (!shouldShowRequestPermissionRationale(perm)) {
                            perm.let { permission ->
                                val context = this@ChatFragment.context
                                // Permissions granted in the meantime are checked again and left
                                // out.
                                if (context != null && !EasyPermissions.hasPermissions(
                                        context,
                                        permission,
                                    )
                                ) {
                                    // Storage and camera get a label; any other permission adds
                                    // nothing to the list.
                                    when (permission) {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                            add(this@ChatFragment.context?.getString(R.string.storage) ?: "Storage")
                                        }
                                        Manifest.permission.CAMERA -> {
                                            add(this@ChatFragment.context?.getString(R.string.camera) ?: "Camera")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // With labels Storage and Camera the inserted text is "\n-Storage\n-Camera\n", one
                // line per permission; an empty list shows no dialog.
                if (missingPermissions.isNotEmpty()) {
                    val context = this.context ?: return
                    AlertDialog.Builder(
                        context,
                    ).apply {
                        // The leading "\n-" starts the first entry, and the trailing newline ends
                        // the last.
                        val missingPermissionsList = "\n-" + (missingPermissions.joinToString("\n-") + "\n")
                        // Redirect the user to the settings screen
                        setMessage(
                            context.getString(
                                R.string.society_still_needs_permissions_to_function,
                                missingPermissionsList,
                            ),
                        )

                        // The positive button passes the context and case 1 to
                        // SettingsClickListener; cancel only closes the dialog.
                        setPositiveButton(
                            R.string.go_to_settings,
                            SettingsClickListener(context, 1),
                        )
                            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        d { "onPermissionsGranted: $perms granted" }
    }

    /**
     * FileCleaner deletes all of its files, then the media cache is cleared.
     */
    override fun cancelUploads() {
        FileCleaner(this.requireContext()).deleteAll()

        MediaFiles.clearCache(this.requireContext())
    }

    override fun showAlertFromRes(textRes: Int) {
        showAlert(getString(textRes))
    }

    override fun resendMessage(
        message: ChatMessage,
    ) {
        // A single message is wrapped in a one-element list for resendMessages.
        this.chatViewModel.resendMessages(
            listOf(message),
        )
    }

    override fun dismissVideoProgressDialog() {
        // The field is cleared after dismissal, so later progress updates reach no dialog.
        this.progressDialog?.dismiss()
        this.progressDialog = null
    }

    override fun close() {
        // Finishes the whole host activity, not only this fragment.
        this.activity?.finish()
    }

    override fun onMessagesLoaded(messageModels: List<MessageModel>) {
        // Loaded rows go straight to the view model's submitMessages.
        this@ChatFragment.chatViewModel.also { iform ->
            iform.submitMessages(
                messageModels,
            )
        }
    }

    override fun markForDeletion(o: MessageId) {
        this@ChatFragment.chatViewModel.also { iform ->
            iform.markMessageForDeletion(o)
        }
    }

    override fun enableMessageInput() {
        requireView().findViewById<FloatingActionButton>(R.id.btnMessageSend).isEnabled = true

        val messageInput = requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput)
        // Restores the input's defaultFilters in place of the ReplacementFilter set by
        // disableMessageInput, and clears the text.
        messageInput.filters = messageInput.defaultFilters.toTypedArray()
        messageInput.setText("")

        requireView().findViewById<FloatingActionButton>(R.id.btnAddMedia).isEnabled = true

        // deleteEnabled is switched on the attachment adapter and followed by a full rebind so
        // every row shows the change.
        this.messageAdapter.deleteEnabled = true
        this.messageAdapter.notifyDataSetChanged()

        this.swipeController.attachToRecyclerView(requireView().findViewById(R.id.listConversation))
    }

    override fun hideLoading() {
        if (requireView().findViewById<LottieAnimationView>(R.id.loadingConversation).visibility != View.GONE) {
            requireView().findViewById<View>(R.id.loadingConversation).setGone()
        }
    }

    override fun showLoading() {
        if (requireView().findViewById<LottieAnimationView>(R.id.loadingConversation).visibility != View.VISIBLE) {
            requireView().findViewById<View>(R.id.loadingConversation).setVisible()
        }
    }

    override fun disableMessageInput() {
        requireView().findViewById<FloatingActionButton>(R.id.btnMessageSend).isEnabled = false

        // While input is disabled, the input's filters are replaced by a single
        // ReplacementFilter("", null).
        requireView().findViewById<EditText>(R.id.etMessageInput).filters = arrayOf(
            ReplacementFilter("", null),
        )

        requireView().findViewById<FloatingActionButton>(R.id.btnAddMedia).isEnabled = false

        this.messageAdapter.deleteEnabled = false
        this.messageAdapter.notifyDataSetChanged()

        // Attaching the controller to null detaches it from the list until enableMessageInput
        // attaches it again.
        this.swipeController.attachToRecyclerView(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // EasyPermissions receives the raw result and calls onPermissionsGranted,
        // onPermissionsDenied and the annotated ask method for the code.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this,
        )
    }

    override fun showErrorFromRes(error: Int) {
        showError(requireContext().getString(error))
    }

    override fun showError(message: String) {
        d { message }

        // The message is logged first, then showErrorAlert receives it through a lambda.
        showErrorAlert {
            message
        }
    }

    /**
     * Runs in the fragment's scope and returns its Job. The view must still exist when the
     * coroutine runs, because requireView throws otherwise.
     */
    fun resetEditUI(closeKeyboard: Boolean): Job = lifecycleScope.launch {
        EditMessageViewModel.instance?.let {
            it.editedMessage.postValue(null)
            it.isEditing.postValue(false)
        }
        requireView().findViewById<View>(R.id.messageContainerMediaList).setGone()
        if (closeKeyboard) {
            // This calls the hideKeyboard override below.
            hideKeyboard()
        }
    }

    override fun onCoreConnectionChanged(coreConnectionType: CoreInteractor.ConnectionState) {
        d { " Core Connection type is ${coreConnectionType.name}, Connected: ${coreConnectionType.isConnected}" }
    }

    override fun showAlert(message: String) {
        // Without a context no dialog is built and the message is lost.
        val context = this.context ?: return
        AlertDialog.Builder(context)
            .run {
                setMessage(message)
                setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
    }

    override fun onEndpointSelected(endpoint: Endpoint) {
    }

    override fun editMessage(message: ChatMessage) {
        val originalContent = message.hyperContent

        // The message's content is turned into readable text for the input.
        val readableText = originalContent.toReadableText()

        // Images come first; videos are used only when there are no images, and files only when
        // there are neither. A message with one video and no images therefore puts just that video
        // in the list.
        val mediaPaths = mutableListOf<Attachment>().also { modImageList ->
            modImageList.addAll(
                message.hyperContent.extractImages(),
            )

            if (modImageList.isEmpty()) {
                modImageList.addAll(
                    message.hyperContent.extractVideos(),
                )

                if (modImageList.isEmpty()) {
                    modImageList.addAll(
                        message.hyperContent.extractFiles(false),
                    )
                }
            }
        }

        this.chatViewModel.also { model ->
            model.viewModelScope.launch {
                // The attachments are handed to setForwardMessage in the view model's scope.
                model.setForwardMessage(mediaPaths)
            }
        }

        requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput).apply {
            setText(readableText)
            isFocusable = true
            // The cursor goes to the end of the placed text.
            setSelection(readableText.length)
        }

        // The edit state is posted last, after the text and attachments are in place.
        EditMessageViewModel.instance?.let {
            it.editedMessage.postValue(message)
            it.isEditing.postValue(true)
        }
    }

    override fun showReadBy(client: Endpoint, modImage: MutableList<Endpoint>) {
        // The dialog lists the endpoints in modImage and is titled with the client's label via
        // R.string.conversation_read_by.
        EndpointListDialog.showConnectionDialog(
            this.requireContext(),
            modImage,
            this,
            object :
                EndpointListDialog.ConnectionListener {
                override fun onConnectionLongPressed(endpoint: Endpoint) {
                }

                override fun onConnectionSelected(endpoint: Endpoint) {
                    val context = this@ChatFragment.context!!
                    val federationID = endpoint.federationId
                    val miviVia = WhiteStar.getInstance()

                    // Open the own profile in its own preview unless the endpoint is someone else's
                    val state = if (endpoint.type != EndpointType.anonymous) {
                        // Comparing with the own federation ID decides between the own preview and
                        // a guest preview.
                        if (miviVia.getMyFederationID() == federationID) {
                            UserContract.Mode.ME_PREVIEW
                        } else {
                            UserContract.Mode.GUEST_PREVIEW
                        }
                    } else {
                        UserContract.Mode.ME_PREVIEW
                    }

                    val intent = Intent(context, UserActivity::class.java)
                    // UserActivity receives the federation ID as a string and the chosen preview
                    // mode.
                    intent.putExtra("io.society.activities.UserActivity_EndPointKey", federationID.toString())
                    intent.putExtra("io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey", state)
                    context.startActivity(intent)
                }
            },
            this.getString(R.string.conversation_read_by, client.getLabel()),
            false,
        )
    }

    // The chat contract (MainView) under the names its callers use; each one hands on to the
    // screen's own handler above.

    override fun showBodyParts(items: List<Attachment>) = setMediaContent(items.toMutableList())

    /**
     * The update variant goes through updateMediaContent; the show variants next to it use
     * setMediaContent.
     */
    override fun updateBodyParts(items: List<Attachment>) = updateMediaContent(items.toMutableList())

    override fun showAttachments(items: List<Attachment>) = setMediaContent(items.toMutableList())

    override fun showParts(items: List<Attachment>) = setMediaContent(items.toMutableList())

    override fun showAudioItem(items: List<Attachment>) = setMediaContent(items.toMutableList())

    /** A compressed video is ready: the progress dialog closes and the video joins the attachments. */
    override fun onVideoReady(item: Attachment) {
        // The dialog closes first, then the item joins the interactor's attachments, and the whole
        // list is shown again, so earlier attachments stay in the strip.
        dismissVideoProgressDialog()
        chatViewModel.interactor.addBodyPartItem(item)
        setMediaContent(chatViewModel.interactor.attachments)
    }

    /**
     * Both showMessages and insertMessageModelsToMemoryDatabase end in submitMessages through
     * onMessagesLoaded.
     */
    override fun showMessages(messageRows: List<MessageModel>) = onMessagesLoaded(messageRows)

    override fun insertMessageModelsToMemoryDatabase(messageModels: List<MessageModel>) =
        onMessagesLoaded(messageModels)

    override fun clearInput() = clearMessageInput()

    /** After a successful send the typed text and the attachments are cleared. */
    override fun onMessageSent() = clearMessageInput()

    /** Runs after every send, failed ones included: the edit state ends, the input stays. */
    override fun resetInput() {
        resetEditUI(false)
    }

    override fun resetView() = clearMessageInput()

    /**
     * refresh and refreshMessages both start reloadData in the view model's scope.
     */
    override fun refresh() = reloadData()

    override fun refreshMessages() = reloadData()

    override fun enableSending() = enableMessageInput()

    override fun disableSending() = disableMessageInput()

    override fun showSendProgress() = showMessageSendLoading()

    override fun hideSendProgress() = hideMessageSendLoading()

    /** The send button is held while a message is being sent, so it is not sent twice. */
    override fun onSendStarted() {
        requireView().findViewById<FloatingActionButton>(R.id.btnMessageSend).isEnabled = false
    }

    override fun onSendFinished() {
        requireView().findViewById<FloatingActionButton>(R.id.btnMessageSend).isEnabled = true
    }

    /** A fast fling away from the end offers the shortcut back to the newest message. */
    override fun onFastScroll() = showScrollToBottomCard()

    /**
     * setChunkStates and updateCompletion can hide the indicators and clear the cache;
     * updateChunkStates and updateChunkStatus only rewrite the count.
     */
    override fun setChunkStates(hashMap: HashMap<UploadItem, Boolean>) = onUploadProgress(hashMap)

    override fun updateCompletion(completed: HashMap<UploadItem, Boolean>) = onUploadProgress(completed)

    override fun updateChunkStates(hashMap: HashMap<UploadItem, Boolean>) = updateUploadCount(hashMap)

    override fun updateChunkStatus(completed: HashMap<UploadItem, Boolean>) = updateUploadCount(completed)

    override fun showProgress(progress: Int) = showUploadProgress(progress)

    /** The upload indicators go away; the failure itself is reported by the caller. */
    override fun showUploadFailed() {
        requireView().findViewById<ProgressBar>(R.id.clpbUpload).setInvisible()
        requireView().findViewById<TextView>(R.id.tvUploadCount).setInvisible()
    }

    override fun updateVideoLoadingProgress(progressPercent: Int) = updateVideoProgress(progressPercent)

    override fun setProgress(progressPercent: Int) = updateVideoProgress(progressPercent)

    override fun hideVideoLoading() = dismissVideoProgressDialog()

    override fun showVideoError(textRes: Int) = showErrorFromRes(textRes)

    override fun showVideoErrorMessage(message: String) = showError(message)

    override fun showError(textRes: Int) = showErrorFromRes(textRes)

    override fun showMessage(message: String) = showAlert(message)

    override fun showInfo(message: String) = showAlert(message)

    override fun showMessageRes(textRes: Int) = showAlertFromRes(textRes)

    /**
     * Shows the general R.string.error text through showErrorFromRes.
     */
    override fun showMiviViaError() = showErrorFromRes(R.string.error)

    override fun closeConversation() = close()

    /** The swiped message is taken into the input for editing. */
    override fun onMessageSelected(message: ChatMessage) = editMessage(message)

    /** The message being edited was changed elsewhere. */
    override fun onEditedMessageChanged() = showMessageEditedDialog()

    /** The message being edited was deleted. */
    override fun stopEditing() = showMessageDeletedDialog()

    override fun showEndpointPicker(endpoint: Endpoint, endpoints: List<Endpoint>) =
        showReadBy(endpoint, endpoints.toMutableList())

    override fun setEndpoint(endpoint: Endpoint) = onEndpointSelected(endpoint)

    /** Rows show their senders, so they are bound again when an endpoint in this chat changes. */
    override fun updateEndpoint(endpoint: Endpoint) {
        // Awaits the adapter, then binds every row again, since the changed endpoint may appear in
        // any row.
        viewLifecycleOwner.lifecycleScope.launch {
            pagingFlow.await().notifyDataSetChanged()
        }
    }

    /** Only endpoints of this conversation reach the rows (EndpointChangedCoroutine checks). */
    override fun handleEndpointChanged(changeTarget: ItemType, endpoint: Endpoint) {
        // Runs in the view model's scope with ActionType.update for the given target.
        chatViewModel.viewModelScope.launch {
            EndpointChangedCoroutine(changeTarget, ActionType.update, chatViewModel, endpoint)
        }
    }

    /** Added messages reach the list through the view model's table; the rows are bound again. */
    override fun handleConversationChange(conversation: Conversation) {
        viewLifecycleOwner.lifecycleScope.launch {
            // notifyDataSetChanged binds every row again without knowing which one changed; the
            // conversation argument isn't read.
            pagingFlow.await().notifyDataSetChanged()
        }
    }

    override fun scrollToBottom() {
        chatViewModel.scrollToBottom(requireView().findViewById(R.id.listConversation))
    }

    /**
     * id is an adapter position, not a message ID; openMessage derives it from the snapshot.
     */
    override fun scrollTo(id: Int) {
        requireView().findViewById<RecyclerView>(R.id.listConversation).scrollToPosition(id)
    }

    /**
     * The id passed to these three calls must match the adapter's current positions, or a
     * different row is updated.
     */
    override fun onItemChanged(id: Int) {
        requireView().findViewById<RecyclerView>(R.id.listConversation).adapter?.notifyItemChanged(id)
    }

    override fun onItemInserted(id: Int) {
        requireView().findViewById<RecyclerView>(R.id.listConversation).adapter?.notifyItemInserted(id)
    }

    override fun onItemRemoved(id: Int) {
        requireView().findViewById<RecyclerView>(R.id.listConversation).adapter?.notifyItemRemoved(id)
    }

    /**
     * The row object isn't read; only position i is bound again.
     */
    override fun updateMessage(chatMessageRow: MessageModel, i: Int) = onItemChanged(i)

    /** The changed message's row, if it is loaded, is bound again. */
    override fun updateMessage(message: ChatMessage) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The adapter is awaited so the lookup runs against the list on screen.
            val adapter = pagingFlow.await()
            val id = message.messageID.toString()
            // Rows that aren't MessageModel, nulls included, never match; -1 means the message
            // isn't loaded and nothing is rebound.
            adapter.snapshot().indexOfFirst { (it as? MessageModel)?.messageId == id }
                .takeIf { it >= 0 }
                ?.let { adapter.notifyItemChanged(it) }
        }
    }

    /** Scrolls to the message's row when it is loaded. */
    override fun openMessage(messageKey: MessageId) {
        viewLifecycleOwner.lifecycleScope.launch {
            val id = messageKey.toString()
            // The same lookup as updateMessage; an unloaded message leaves the scroll position
            // alone.
            pagingFlow.await().snapshot().indexOfFirst { (it as? MessageModel)?.messageId == id }
                .takeIf { it >= 0 }
                ?.let { scrollTo(it) }
        }
    }

    override fun removeMessage(messageKey: MessageId) {
        // Removal goes through the view model's memory database, not straight to the adapter.
        chatViewModel.removeMessageFromMemoryDataBase(messageKey)
    }

    override fun onChunkAdded(chunkRecord: ChatMessage) {
        // A single added chunk is wrapped in a one-element list for insertMessagesIntoMemory.
        chatViewModel.insertMessagesIntoMemory(listOf(chunkRecord))
    }

    override fun onChunkRemoved(chunkRecord: ChatMessage) {
        chatViewModel.removeMessageFromMemoryDataBase(chunkRecord.messageID)
    }

    /** The media options (picture, video, audio) that the add-media button offers. */
    override fun showAttachmentMenu() {
        // performClick runs the add-media button's ChatClickListener case 3 set in
        // setupInputListeners.
        requireView().findViewById<View>(R.id.btnAddMedia).performClick()
    }

    override fun hideAttachmentMenu() {
        requireView().findViewById<View>(R.id.messageContainerMediaList).setGone()
    }

    /** An empty conversation shows its empty list once loading has ended. */
    override fun showEmptyState() = hideLoading()

    override fun hideEmptyState() {
        requireView().findViewById<View>(R.id.listConversation).setVisible()
    }

    override fun showKeyboard() {
        val input = requireView().findViewById<ImageAwareEditText>(R.id.etMessageInput)
        // The input takes focus first, because showSoftInput acts on the focused view;
        // SHOW_IMPLICIT marks the request as not user-initiated.
        input.requestFocus()
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The cast to Fragment hides this member, so the call resolves to the utils extension; without
     * it the method would call itself.
     */
    override fun hideKeyboard() {
        (this as androidx.fragment.app.Fragment).hideKeyboard()
    }

    /** Recording a message video goes through the camera screen. */
    override fun startRecording() = askForPermissionOrTakeVideo()

    /** The camera screen ends its own recording; this screen holds none to stop. */
    override fun stopRecording() {
    }

    override fun requestPermissions() {
        EasyPermissions.requestPermissions(
            this,
            this.getString(R.string.camera_and_storage_rationale),
            3000,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    override fun onDestroyView() {
        // chatView is cleared while the view still exists, before super tears it down.
        detachView()
        // The root view reference is dropped so it isn't held after the view is destroyed.
        contentView = null
        super.onDestroyView()
    }

    companion object {
        @Suppress("unused")
        const val NO_ID: Int = 0

        /** Read by the subscription observer (LiveDataObserver case 11); nothing else uses it. */
        const val DEFAULT_INDEX: Int = 0

        /**
         * isCloseToTheBottom for the Java continuation that resumes it (IsCloseToBottomContinuation):
         * the result, or COROUTINE_SUSPENDED while the adapter is awaited.
         */
        @JvmStatic
        fun isCloseToBottom(fragment: ChatFragment, continuation: Continuation<Boolean>): Any? =
            (suspend { fragment.isCloseToTheBottom() }).startCoroutineUninterceptedOrReturn(continuation)

        /** The activity's media view model, for the Java image click listener. */
        @JvmStatic
        fun accessMediaViewModel(fragment: ChatFragment): MediaViewModel = fragment.mediaViewModel
    }
}

/** The keyboard's image callback of the input, under the name the input listeners set it by. */
private fun ImageAwareEditText.setKeyBoardInputCallbackListener(listener: ImageAwareEditText.KeyboardInputCallback) {
    // Assigning replaces any earlier callback; the input keeps one at a time.
    keyBoardInputCallbackListener = listener
}
