/*
 * Packs several kinds of callback into one object, where an integer kind decides what happens when
 * a player listener set or the preference framework calls it. Player events carry an event time
 * and a payload, and invoke forwards them to the matching AnalyticsListener method. Preference
 * events carry a settings fragment with a Preference or a String key, and the change and click
 * handlers cast these back according to the kind. Each public constructor fixes the kind, so only
 * the interface method that matches the building constructor is meaningful. Calling any other
 * method sends the object to that method's else branch, where a cast throws ClassCastException.
 */
package listeners

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector as AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import android.app.AlertDialog
import android.os.Build
import android.util.SparseArray
import android.view.Surface
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.camera.core.Logger
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.postsummary.coroutines.ClickHandler as NavigatorPolicyClickListener
import androidx.camera.core.impl.utils.executor.CameraXExecutors as CameraExecutors
import app.ui.ContextUtils.showError as withActivity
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
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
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
 * owner and extra are untyped because their roles change with kind. For the player kinds, owner is
 * the AnalyticsListener.EventTime and extra is the event payload. For the preference kinds, one
 * holds the settings fragment and the other holds a Preference or a String key, in the order each
 * constructor sets.
 */
class CallbackAdapter private constructor(
        @JvmField val kind: Int,
        @JvmField val owner: Any,
        @JvmField val extra: Any?
) : ListenerSet.Event<Any>, OnPreferenceChangeListener, OnPreferenceClickListener {
        /**
         * ListenerSet calls this once per registered listener, and each listener is cast to
         * AnalyticsListener, so every listener in the set must implement that interface.
         */
        override fun invoke(listener: Any)
        {
                when (kind)
                {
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
                                // Kind 7 reports the same size twice. It uses the VideoSize
                                // overload first, then the overload that takes width, height,
                                // unapplied rotation and pixel ratio as separate values, so
                                // listeners that override either form receive the change.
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
         * The Boolean result tells the preference framework whether to accept newValue; false
         * leaves the preference showing its old value.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean
        {
                return when (kind)
                {
                        // Kind 14 records the toggle as 1 or 0, then writes the raw value under
                        // the key given to the constructor. The Boolean that put returns becomes
                        // this method's result, and a newValue that is not a Boolean makes the
                        // cast throw.
                        14 ->
                        {
                                val fragment = owner as BaseSettingsFragment
                                val key = extra as String
                                val enabled = newValue as Boolean
                                fragment.preferenceTracker().trackToggle(preference, if (enabled) 1 else 0)
                                fragment.prefUtils.put(key, newValue, true)
                        }

                        else ->
                        {
                                val key = owner as String
                                val fragment = extra as ThemeSettingsFragment
                                // The key given to the constructor only gates this branch, and a
                                // change to any other preference is refused with false.
                                if (preference.key == key)
                                {
                                        // Below API 29, a message built from the fragment is shown
                                        // through withActivity before the new value is applied.
                                        if (Build.VERSION.SDK_INT < 29)
                                        {
                                                withActivity(fragment, ThemeActivityAction(fragment))
                                        }
                                        // newValue is a decimal index into ThemeMode, so "0" picks
                                        // the first entry and stores its ordinal 0. A non-numeric
                                        // string throws NumberFormatException, and an index
                                        // outside the entries throws
                                        // ArrayIndexOutOfBoundsException.
                                        val index = Integer.parseInt(newValue as String)
                                        val store = fragment.prefUtils
                                        val setting = ThemeConfig.ThemeMode.values()[index]
                                        val ordinal = setting.ordinal
                                        // The ordinal is stored under the dark mode key read from
                                        // resources, not under the key that gated the branch.
                                        val darkModeKey = store.context.getString(R.string.theme_dark_mode_key)
                                        // The activity is finished only when put reports success.
                                        // Otherwise the code falls through to false, so the list
                                        // preference keeps its previous value.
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

        /**
         * Each branch here returns true, marking the click as handled whatever the outcome.
         */
        override fun onPreferenceClick(preference: Preference): Boolean
        {
                return when (kind)
                {
                        13 ->
                        {
                                val policyPreference = owner as Preference
                                val fragment = extra as DeveloperPanelSettingsFragment
                                // The options list every NavigatorPolicy name in declaration
                                // order, followed by a clear entry. With n policies, the clear
                                // entry sits at index n, and that index is what the click listener
                                // receives as the chosen position.
                                val policies = NavigatorPolicy.values()
                                val names = ArrayList<String>(policies.size)
                                for (policy in policies)
                                {
                                        names.add(policy.name)
                                }
                                val options = names.toMutableList()
                                options.add("CLEAR - OVERRIDE")
                                // The dialog is built on the clicked policy preference's context,
                                // not the fragment's.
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
                                        // A missing intent makes !! throw, and the catch handles
                                        // that the same way as a failed launch, such as no
                                        // activity matching the intent, by showing an error
                                        // through withActivity.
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
                                // The subscription state is read through the fragment's state
                                // listener, its view and that view's readinessChecker, and it is
                                // read fresh on every click.
                                val manager = fragment.mSubscriptionStateListener
                                val subscribe = SubscribeAction(subscriptionPreference)
                                val accountStore = manager.view.readinessChecker
                                var isSubscribed = false
                                // If reading the state throws SdkException, the message is logged
                                // only when DebugLog.treeCount() is above zero. isSubscribed then
                                // stays false, so the subscribe action runs.
                                try
                                {
                                        // Only PREMIUM_SUBSCRIBED in the first element of the pair
                                        // counts; any other status leads to the subscribe action.
                                        if (accountStore.premiumStatePair.first == SubscriptionStatus.PREMIUM_SUBSCRIBED)
                                        {
                                                isSubscribed = true
                                        }
                                }
                                catch (e: SdkException)
                                {
                                        if (DebugLog.treeCount() > 0)
                                        {
                                                DebugLog.d(null, "EXCEPTION: isActuallySubscribed called " + e.message)
                                        }
                                }
                                if (isSubscribed)
                                {
                                        // An already subscribed user gets a short toast and the
                                        // subscribe action is skipped.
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
         * Kind numbers here must match the `when` branches above. Kinds 12, 16 and 17 have no
         * branch of their own and reach the `else` branch of their method.
         */
        constructor(preference: Preference, fragment: DeveloperPanelSettingsFragment) : this(13, preference, fragment)

        constructor(fragment: SubscriptionSettingsFragment, preference: Preference) : this(16, fragment, preference)

        constructor(key: String, fragment: ThemeSettingsFragment) : this(17, key, fragment)

        /**
         * The player constructors all take the event time first and differ only by payload type,
         * and that type alone picks the kind.
         */
        constructor(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) : this(7, eventTime, videoSize)

        constructor(eventTime: AnalyticsListener.EventTime, metadata: Metadata) : this(4, eventTime, metadata)

        constructor(eventTime: AnalyticsListener.EventTime, mediaInfo: MediaInfo) : this(12, eventTime, mediaInfo)

        constructor(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) : this(10, eventTime, playbackParameters)

        constructor(eventTime: AnalyticsListener.EventTime, commands: Player.Commands) : this(11, eventTime, commands)

        constructor(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) : this(9, eventTime, mediaMetadata)

        constructor(eventTime: AnalyticsListener.EventTime, trackInfo: TrackInfo) : this(8, eventTime, trackInfo)

        constructor(eventTime: AnalyticsListener.EventTime, error: PlaybackException) : this(6, eventTime, error)

        /**
         * Kinds 15 and 14 take the same fragment type and differ only in the second argument. A
         * Preference selects launching its intent on click, while a String key selects storing a
         * toggled value on change.
         */
        constructor(fragment: BaseSettingsFragment, preference: Preference) : this(15, fragment, preference)

        constructor(fragment: BaseSettingsFragment, key: String) : this(14, fragment, key)
}
