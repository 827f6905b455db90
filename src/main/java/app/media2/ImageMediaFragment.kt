/*
 * Shows one image from a message or conversation, taking its identifiers and root chunk from
 * navigation arguments. onCreate decodes those arguments and builds the view model through a
 * factory in the fragment's own store. The view model's key joins the message ID and the chunk
 * state, and every later step reads that view model, so onCreate must run first. The thumbnail and
 * full-image LiveData go to two listeners that differ only by a flag. setTouchListener must be
 * called before the view is created, or the pager touch observer is not registered.
 */
package app.media2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import app.databinding.ImageMediaBinding
import logging.Logger2
import app.message2.Envelope
import app.messaging.ConversationId
import app.text.JsonObject
import app.transfer.MessageKey
import app.util3.setGone
import app.video.player.SocietyExoPlayerFragmentArgs
import io.society.R
import androidx.viewpager2.widget.ViewPager2
import io.society.ui.common.`SocietyModImageFragment$setTouchListener$1`
import io.society.ui.common.ImageMediaViewModel
import ui.signet.AppConfig

class ImageMediaFragment : LoginFragmentHost<ViewDataBinding>(R.layout.fragment_mod_image) {
    private val args by navArgs<SocietyExoPlayerFragmentArgs>()

    /**
     * Set only in onCreate; reading viewModel before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _viewModel: ImageMediaViewModel

    private val viewModel: ImageMediaViewModel
        get() = _viewModel

    /**
     * DEFAULT_FLAG marks the thumbnail stream and PREVIEW_FLAG the full-image stream, so one
     * listener type can tell them apart.
     */
    private val thumbnailObserver = ChatStateListener(this, DEFAULT_FLAG)
    private val previewObserver = ChatStateListener(this, PREVIEW_FLAG)


    // ***************************************** FLAGS ********************************************

    companion object {
        const val DEFAULT_FLAG: Int = 0
        const val PREVIEW_FLAG: Int = 1
    }

    // ****************************************** LIFE CYCLE **************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The message ID may be absent, and then no MessageKey is made.
        val rootMessageId = args.rootMessageId?.let { MessageKey.fromString(it) }
        val conversationId = ConversationId.fromJsonString(args.conversationId)
        val rootChunk = Envelope.fromJsonObject(JsonObject(args.rootChunk))
        // Both parts go into the key, so a different message or chunk state gets its own view
        // model instance in the same store.
        val keyArg = args.rootMessageId + rootChunk.state
        val factory = ImageMediaViewModel.ViewModelFactory(
            rootMessageId, conversationId, rootChunk
        )
        _viewModel = ViewModelProvider(viewModelStore, factory)
            .get(keyArg, ImageMediaViewModel::class.java)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = AppConfig.DEBUG_UI

        (binding as ImageMediaBinding).statusText.setGone()

        // Both streams are observed with the view's lifecycle owner, so updates stop once the view
        // is destroyed.
        viewModel.thumbnailData.observe(viewLifecycleOwner, thumbnailObserver)
        viewModel.imageData.observe(viewLifecycleOwner, previewObserver)


        viewLifecycleOwner.lifecycle.addObserver(viewModel.imageViewModelObserver)
        // touchObserver is lateinit and is added only when it has been assigned before this point.
        if (::touchObserver.isInitialized) {
            viewLifecycleOwner.lifecycle.addObserver(touchObserver)
        }
    }

    override fun bindViewModel(binding: ViewDataBinding) {
        (binding as ImageMediaBinding).also {
            // Giving the binding a lifecycle owner lets the layout's LiveData expressions update.
            it.lifecycleOwner = viewLifecycleOwner
            it.viewModel = viewModel

            // The view model itself is a lifecycle observer. It is added here, next to the
            // imageViewModelObserver added in onViewCreated.
            viewLifecycleOwner.lifecycle.addObserver(viewModel)

            if (Logger2.level() > 0){
                Logger2.log(null, "Binding ViewModel $viewModel")
            }

        }
    }

    lateinit var touchObserver: DefaultLifecycleObserver

    /** The pager that shows this page: from each start, the image's touches go to it (PagerTouchListener). */
    fun setTouchListener(viewPager: ViewPager2) = apply {
        // apply returns the fragment itself, so this call can be chained right after construction.
        touchObserver = `SocietyModImageFragment$setTouchListener$1`(this, viewPager)
    }
}
