/*
 * Plays a stream in an ExoPlayer whose media source comes from a view model built from the
 * navigation arguments. The view model's state flow drives the player through
 * PlayerStateCollector. A cancelled state shows a progress dialog, a value event loads and
 * prepares the media source, and a result event shows an error dialog that finishes the activity.
 * While the player is playing, a main-thread ticker saves the position in whole seconds to the
 * view model every 10 seconds. Pause stops the ticker and playback, and destroying the view stops
 * and releases the player and dismisses the dialog.
 */
package io.society.ui.video.exo

import app.action.Cancelled
import app.action.ResultEvent
import app.action.UiEvent
import app.action.ValueEvent
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import app.databinding.StreamingPlayerBinding
import app.ui.dialog3.StarAlertDialog
import io.society.R
import io.society.viewmodels.SocietyExoStreamingViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.message2.Envelope
import app.messaging.ConversationId
import app.ui.main.LiveDataObserver
import app.text.JsonObject
import timber.log.Timber
import app.transfer.MessageKey
import app.util3.setGone
import app.video.player.PlaybackStateListener
import app.video.player.SocietyExoPlayerFragmentArgs

/**
 * Fragment for SocietyExoPlayer
 */
class SocietyExoPlayerFragment :
    LoginFragmentHost<StreamingPlayerBinding>(R.layout.fragment_society_exo_player) {

    private val navArgs by navArgs<SocietyExoPlayerFragmentArgs>()

    /**
     * The factory parses the root message id only when one was passed, otherwise it uses null. It
     * always parses the conversation id, and it parses the root chunk JSON into an Envelope.
     */
    val viewModel: SocietyExoStreamingViewModel by viewModels {
        SocietyExoStreamingViewModel.ViewModelFactory(
            navArgs.rootMessageId?.let { MessageKey.fromString(it) },
            ConversationId.fromJsonString(navArgs.conversationId),
            Envelope.fromJsonObject(JsonObject(navArgs.rootChunk))
        )
    }

    /**
     * Built on first access, which needs the fragment to be attached because of requireContext.
     */
    val player: ExoPlayer by lazy {
        ExoPlayer.Builder(requireContext()).build()
    }

    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    @JvmField var markerEnabled = true
    @JvmField val positionTicker = object : Runnable {
        override fun run() {
            if (Timber.treeCount > 0) {
                Timber.d(null as Throwable?, "Checking whether or not to set MediaMarker")
            }
            if (
                player.isPlaying()
            ) {
                // The conversion truncates, so a position of 12,900 ms gives a marker of 12.
                TimeUnit.SECONDS.convert(
                    player.getCurrentPosition(),
                    TimeUnit.MILLISECONDS
                ).also { viewModel.setMediaMarker(it) }
            }
            // The tick re-posts itself every 10 s on the main thread, whether or not a marker was
            // set. Only removeCallbacks in onPause() stops it.
            handler.postDelayed(this, 10000)
        }
    }

    override fun onBindingCreated(binding: StreamingPlayerBinding) {
        binding.apply {
            streamingViewModel = viewModel
            // If nothing has used the player earlier, attaching it to the view here is what
            // creates it.
            playerView.player = player
            viewLifecycleOwner.lifecycle.addObserver(viewModel)
            player.addListener(PlaybackStateListener(this@SocietyExoPlayerFragment, this))
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(positionTicker)
        player.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
        // Builds the media source (StreamStatusCoroutine) that the state collector below plays.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.streamStatusObserver)
        // Collects in the view lifecycle's scope, so collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(PlayerStateCollector(this@SocietyExoPlayerFragment))
        }
        viewModel.updatedFlag.observe(viewLifecycleOwner, LiveDataObserver(this))
    }

    /**
     * Created on first use, and the collector shows and hides this one instance.
     */
    private val progressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            setMessage(getString(R.string.initializing_video))
        }
    }

    /** Stops and releases the player. */
    override fun onDestroyView() {
        super.onDestroyView()
        player.stop()
        player.release()
        progressDialog.dismiss()
    }

    private class PlayerStateCollector(private val fragment: SocietyExoPlayerFragment) :
        FlowCollector<UiEvent> {
        override suspend fun emit(value: UiEvent) {
            when (value) {
                is Cancelled -> fragment.progressDialog.show()
                is ValueEvent<*> -> {
                    fragment.progressDialog.hide()
                    // The event's value must be a MediaSource, and any other type makes the cast
                    // throw.
                    fragment.player.setMediaSource(value.value as MediaSource)
                    fragment.player.prepare()
                }
                is ResultEvent -> {
                    fragment.progressDialog.hide()
                    // Cancel and back cannot dismiss this dialog, so the only way out is the
                    // confirm button, which finishes the host activity.
                    StarAlertDialog(fragment.requireContext())
                        .apply {
                            setMessageRes(R.string.error_loading_video)
                            setConfirmButton(onClick = {
                                fragment.requireActivity().finish()
                            })
                            cancelButton.setGone()
                            dialog.setCancelable(false)
                        }
                        .show()
                }
                else -> {}
            }
        }
    }
}
