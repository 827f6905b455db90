package listeners

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector as AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import android.app.AlertDialog
import android.os.Build
import android.util.SparseArray
import android.view.Surface
import android.widget.Toast
import androidx.camera.view.TextureViewImplementation
import androidx.camera.view.l_2
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import camera.CancelFutureRunnable
import camera.CaptureImageListener
import camera.CaptureStepFunction
import camera.FlashReadyChecker
import camera.ImageCapture
import androidx.camera.core.Logger
import camera.NullResultFunction
import camera.TakePictureCallback
import capture.IssueTakePictureFunction
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.postsummary.coroutines.ClickHandler as NavigatorPolicyClickListener
import androidx.camera.core.impl.utils.executor.CameraXExecutors as CameraExecutors
import app.ui.ContextUtils.showError as withActivity
import futures.AsyncFunctionWrapper
import futures.ChainingFuture
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.camera.core.impl.utils.futures.Futures
import io.society.R
import io.society.ui.settings.DeveloperPanelSettingsFragment
import io.society.ui.settings.SubscriptionSettingsFragment
import io.society.ui.settings.ThemeSettingsFragment
import io.society.miviVia.android.sdk.utils.SubscriptionStatus
import logging.Logger2 as DebugLog
import com.google.android.exoplayer2.DeviceInfo as MediaInfo
import com.google.android.exoplayer2.metadata.Metadata
import app.dispatch.ConnectivityMode as NavigatorPolicy
import observers.Observable
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackInfo
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks as TrackInfo
import app.wire.ValidationException as SdkException
import app.icons.BaseSettingsFragment
import app.icons.ErrorMessageSupplier as IntentErrorAction
import app.icons.LaunchBillingSupplier as SubscribeAction
import app.icons.ThemeLabelSupplier as ThemeActivityAction
import app.content.ThemeModeKt as ThemeConfig
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import java.util.ArrayList
import java.util.Objects

/**
 * One class serves several callback interfaces. Each secondary constructor fixes `kind`, and
 * `owner` and `extra` hold its two arguments in order. Each method casts them according to `kind`,
 * so calling a method with a kind it does not handle throws ClassCastException.
 */
class CallbackAdapter private constructor(
        @JvmField val kind: Int,
        @JvmField val owner: Any,
        @JvmField val extra: Any?
) : Observable.Callback, CallbackToFutureAdapter.Resolver<Any?>,
        ListenerSet.Event<Any>, ListenerSet.IterationFinishedEvent<Any>, OnPreferenceChangeListener, OnPreferenceClickListener {
        /**
         * The unnumbered `else` branch serves kind 12, from the MediaInfo constructor.
         */
        override fun invoke(listener: Any)
        {
                when (kind)
                {
                        3 ->
                        {
                                // Track groups come from the captured playback info, not from the
                                // listener's current state.
                                val playbackInfo = owner as PlaybackInfo
                                val trackSelections = extra as TrackSelectionArray
                                (listener as Player.EventListener).onTracksChanged(playbackInfo.trackGroups, trackSelections)
                        }

                        4 ->
                        {
                                (listener as AnalyticsListener).onMetadata(owner as AnalyticsListener.EventTime, extra as Metadata)
                        }

                        6 ->
                        {
                                (listener as AnalyticsListener).onPlayerError(owner as AnalyticsListener.EventTime, extra as PlaybackException)
                        }

                        7 ->
                        {
                                val videoSize = extra as VideoSize
                                val analyticsListener = listener as AnalyticsListener
                                analyticsListener.onVideoSizeChanged(owner as AnalyticsListener.EventTime, videoSize)
                                val width = videoSize.width
                                // The current video-size callback always runs before the legacy
                                // one.
                                analyticsListener.onVideoSizeChanged(owner, width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
                        }

                        8 ->
                        {
                                (listener as AnalyticsListener).onTracksChanged(owner as AnalyticsListener.EventTime, extra as TrackInfo)
                        }

                        9 ->
                        {
                                (listener as AnalyticsListener).onMediaMetadataChanged(owner as AnalyticsListener.EventTime, extra as MediaMetadata)
                        }

                        10 ->
                        {
                                (listener as AnalyticsListener).onPlaybackParametersChanged(owner as AnalyticsListener.EventTime, extra as PlaybackParameters)
                        }

                        11 ->
                        {
                                (listener as AnalyticsListener).onAvailableCommandsChanged(owner as AnalyticsListener.EventTime, extra as Player.Commands)
                        }

                        else ->
                        {
                                (listener as AnalyticsListener).onDeviceInfoChanged(owner as AnalyticsListener.EventTime, extra as MediaInfo)
                        }
                }
        }

        /**
         * Every flag in the set needs a recorded event time. If one is missing, requireNonNull
         * throws before the listener is notified. With an empty flag set the loop is skipped and
         * onEvents still runs.
         */
        override fun invoke(listener: Any, flags: FlagSet)
        {
                val collector = owner as AnalyticsCollector
                val eventTimes = collector.eventTimes
                // Sized to the flag count, so the loop never grows it.
                val eventTimesByFlag = SparseArray<AnalyticsListener.EventTime>(flags.size())
                for (i in 0 until flags.size())
                {
                        val flag = flags.get(i)
                        val eventTime = eventTimes.get(flag)
                        Objects.requireNonNull(eventTime)
                        eventTimesByFlag.append(flag, eventTime)
                }
                (listener as AnalyticsListener).onEvents(extra as Player, AnalyticsListener.Events(flags, eventTimesByFlag))
        }

        /**
         * Kind 1 starts a capture and kind 2 supplies a preview surface. The returned string is
         * only a label for the request.
         */
        override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any?
        {
                when (kind)
                {
                        1 ->
                        {
                                val imageCapture = owner as ImageCapture
                                val request = extra as ImageCapture.ImageCaptureRequest
                                // The image listener is registered before any capture step runs,
                                // so an image produced by the chain reaches this completer.
                                imageCapture.imageReader.setOnImageAvailableListener(CaptureImageListener(completer), CameraExecutors.mainThreadExecutor())
                                val state = ImageCapture.TakePictureState()
                                // The flash mode is locked only if none is locked yet, so a mode
                                // set by an earlier request is kept.
                                synchronized(imageCapture.lockedFlashMode) {
                                        if (imageCapture.lockedFlashMode.get() == null)
                                        {
                                                imageCapture.lockedFlashMode.set(imageCapture.getFlashMode())
                                        }
                                }
                                // If the 3A convergence check is off and the flash mode is
                                // non-zero, the flash wait is skipped with an immediate null.
                                // Otherwise the chain waits on FlashReadyChecker. Steps 0 and 1
                                // then run in that order on the capture executor and share
                                // `state`.
                                val preCaptureChain = FutureChain.from(
                                        if (!imageCapture.enableCheck3AConverged && imageCapture.getFlashMode() != 0) Futures.immediateFuture(null)
                                        else imageCapture.sessionCallbackChecker.checkCaptureResult(FlashReadyChecker(imageCapture), 0L, null))
                                        .transformAsync(CaptureStepFunction(imageCapture, state, 0), imageCapture.executor)
                                        .transformAsync(CaptureStepFunction(imageCapture, state, 1), imageCapture.executor)
                                // Map the pre-capture result to null before issuing the capture
                                val toNull = NullResultFunction.INSTANCE
                                val executor = imageCapture.executor
                                val asyncToNull = AsyncFunctionWrapper(toNull)
                                // This completes only after the whole pre-capture chain does, and
                                // it drops that chain's result, so the capture starts from null.
                                val preCaptureDone = ChainingFuture(asyncToNull, preCaptureChain)
                                preCaptureChain.delegate.addListener(preCaptureDone, executor)
                                val captureChain = FutureChain.from(preCaptureDone)
                                        .transformAsync(IssueTakePictureFunction(imageCapture, request), imageCapture.executor)
                                // The callback holds the completer, so the outer future resolves
                                // or fails together with the capture chain.
                                val callback = TakePictureCallback(imageCapture, state, completer)
                                val callbackExecutor = imageCapture.executor
                                val callbackListener = Futures.CallbackListener(captureChain, callback)
                                captureChain.delegate.addListener(callbackListener, callbackExecutor)
                                // Cancel the capture chain when the request is cancelled
                                val cancelCapture = CancelFutureRunnable(captureChain, 0)
                                val directExecutor = CameraExecutors.directExecutor()
                                val cancellationFuture: CallbackToFutureAdapter.Completer<Any?>? = completer
                                // Without a cancellation future, cancelling the request does not
                                // cancel the capture chain.
                                if (cancellationFuture != null)
                                {
                                        cancellationFuture.addCancellationListener(cancelCapture, directExecutor)
                                }
                                return "takePictureInternal"
                        }

                        else ->
                        {
                                val implementation = owner as TextureViewImplementation
                                val surface = extra as Surface
                                Logger.d("TextureViewImpl", "Surface set on Preview.", null)
                                val surfaceRequest = implementation.mSurfaceRequest
                                val executor = CameraExecutors.directExecutor()
                                // The direct executor runs the completion callback on the thread
                                // that releases the surface.
                                surfaceRequest.provideSurface(surface, executor, l_2(completer))
                                return "provideSurface[request=" + implementation.mSurfaceRequest + " surface=" + surface + "]"
                        }
                }
        }

        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean
        {
                // For kind 14 the value of `put` is returned, so the change is accepted only when
                // the store saves it.
                return when (kind)
                {
                        14 ->
                        {
                                val fragment = owner as BaseSettingsFragment
                                val key = extra as String
                                val enabled = newValue as Boolean
                                // The toggle is tracked as 1 or 0 before saving. A non-Boolean
                                // value throws ClassCastException.
                                fragment.preferenceTracker().trackToggle(preference, if (enabled) 1 else 0)
                                fragment.prefUtils.put(key, newValue, true)
                        }

                        else ->
                        {
                                val key = owner as String
                                val fragment = extra as ThemeSettingsFragment
                                // A change to any other key is rejected with false.
                                if (preference.key == key)
                                {
                                        // Below API 29, ThemeActivityAction runs before the new
                                        // mode is saved.
                                        if (Build.VERSION.SDK_INT < 29)
                                        {
                                                withActivity(fragment, ThemeActivityAction(fragment))
                                        }
                                        // The value is a string index into DarkMode. For example,
                                        // "1" selects values()[1] and stores ordinal 1. A
                                        // non-numeric value throws NumberFormatException, and an
                                        // index out of range throws
                                        // ArrayIndexOutOfBoundsException.
                                        val index = Integer.parseInt(newValue as String)
                                        val store = fragment.prefUtils
                                        val setting = ThemeConfig.ThemeMode.values()[index]
                                        val ordinal = setting.ordinal
                                        val darkModeKey = store.context.getString(R.string.theme_dark_mode_key)
                                        // The activity is finished only after a successful save. A
                                        // failed save returns false and the preference keeps its
                                        // old value.
                                        if (store.put(darkModeKey, ordinal, true))
                                        {
                                                fragment.requireActivity().finish()
                                                return true
                                        }
                                }
                                false
                        }
                }
        }

        override fun onPreferenceClick(preference: Preference): Boolean
        {
                // Every branch returns true, so each click counts as handled.
                return when (kind)
                {
                        13 ->
                        {
                                val policyPreference = owner as Preference
                                val fragment = extra as DeveloperPanelSettingsFragment
                                val policies = NavigatorPolicy.values()
                                val names = ArrayList<String>(policies.size)
                                for (policy in policies)
                                {
                                        names.add(policy.name)
                                }
                                // Policy names keep declaration order and the clear entry is last,
                                // so its index equals the number of policies.
                                val options = names.toMutableList()
                                options.add("CLEAR - OVERRIDE")
                                val builder = AlertDialog.Builder(policyPreference.context)
                                builder.setTitle("Change Navigator Policy")
                                        .setItems(options.toTypedArray(), NavigatorPolicyClickListener(fragment))
                                builder.show()
                                true
                        }

                        15 ->
                        {
                                val fragment = owner as BaseSettingsFragment
                                val intentPreference = extra as Preference
                                try
                                {
                                        // Any exception from starting the intent, such as no
                                        // activity to handle it, is turned into IntentErrorAction
                                        // instead of a crash.
                                        fragment.startActivity(intentPreference.intent!!)
                                }
                                catch (e: Exception)
                                {
                                        withActivity(fragment, IntentErrorAction(fragment))
                                }
                                true
                        }

                        else ->
                        {
                                val fragment = owner as SubscriptionSettingsFragment
                                val subscriptionPreference = extra as Preference
                                val manager = fragment.mSubscriptionStateListener
                                val subscribe = SubscribeAction(subscriptionPreference)
                                val accountStore = manager.view.readinessChecker
                                // Only PREMIUM_SUBSCRIBED counts as subscribed. An SdkException
                                // while reading the status leaves this false, so the subscribe
                                // action runs.
                                var isSubscribed = false
                                try
                                {
                                        if (accountStore.premiumStatePair.first == SubscriptionStatus.PREMIUM_SUBSCRIBED)
                                        {
                                                isSubscribed = true
                                        }
                                }
                                catch (e: SdkException)
                                {
                                        // The failure is logged only when a log tree is planted.
                                        if (DebugLog.treeCount() > 0)
                                        {
                                                DebugLog.d(null, "EXCEPTION: isActuallySubscribed called " + e.message)
                                        }
                                }
                                if (isSubscribed)
                                {
                                        Toast.makeText(fragment.requireContext(), R.string.already_subscribed, Toast.LENGTH_SHORT).show()
                                }
                                else
                                {
                                        subscribe.invoke()
                                }
                                true
                        }
                }
        }

        /**
         * Kind numbers here must match the `when` branches above. Kinds 2, 12, 16 and 17 have no
         * branch of their own and reach the `else` branch of their method.
         */
        constructor(implementation: TextureViewImplementation, surface: Surface) : this(2, implementation, surface)

        constructor(preference: Preference, fragment: DeveloperPanelSettingsFragment) : this(13, preference, fragment)

        constructor(fragment: SubscriptionSettingsFragment, preference: Preference) : this(16, fragment, preference)

        constructor(key: String, fragment: ThemeSettingsFragment) : this(17, key, fragment)

        constructor(playbackInfo: PlaybackInfo, trackSelections: TrackSelectionArray) : this(3, playbackInfo, trackSelections)

        /**
         * For kind 5 only `owner` is read, in applyKeys, as the collector.
         */
        constructor(collector: AnalyticsCollector, player: Player) : this(5, collector, player)

        /**
         * The EventTime overloads differ only in the second parameter's type, and that type alone
         * picks the kind.
         */
        constructor(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) : this(7, eventTime, videoSize)

        constructor(eventTime: AnalyticsListener.EventTime, metadata: Metadata) : this(4, eventTime, metadata)

        constructor(eventTime: AnalyticsListener.EventTime, mediaInfo: MediaInfo) : this(12, eventTime, mediaInfo)

        constructor(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) : this(10, eventTime, playbackParameters)

        constructor(eventTime: AnalyticsListener.EventTime, commands: Player.Commands) : this(11, eventTime, commands)

        constructor(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) : this(9, eventTime, mediaMetadata)

        constructor(eventTime: AnalyticsListener.EventTime, trackInfo: TrackInfo) : this(8, eventTime, trackInfo)

        constructor(eventTime: AnalyticsListener.EventTime, error: PlaybackException) : this(6, eventTime, error)

        constructor(fragment: BaseSettingsFragment, preference: Preference) : this(15, fragment, preference)

        constructor(fragment: BaseSettingsFragment, key: String) : this(14, fragment, key)

        constructor(entry: ObserverRegistry.Entry, observable: Observable) : this(0, entry, observable)

        constructor(imageCapture: ImageCapture, request: ImageCapture.ImageCaptureRequest) : this(1, imageCapture, request)
}
