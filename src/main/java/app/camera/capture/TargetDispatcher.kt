/*
 * Routes callbacks from several Android UI sources to one target object chosen at construction.
 * Each public constructor stores a kind code from 16 to 24 with its target, and each listener
 * method casts target back to the type it expects. Refresh and preference clicks serve more than
 * one target type, so they switch on kind; the other callbacks assume a single target type.
 * Handing a callback a target of another type makes its cast throw ClassCastException. The handled
 * behaviours are the onboarding camera-permission result, keyboard image commits, list
 * pull-to-refresh, settings clicks including logout, and sort menu choices.
 */
package app.camera.capture

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.NavController
import androidx.preference.Preference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import connections.ConnectionListFragment
import app.contracts.ConnectionPoke
import app.contracts.ZeroizerClickJob
import app.conversations.VaultListFragment
import androidx.lifecycle.ViewModelProvider
import io.society.viewmodels.vault.VaultListViewModel
import app.intent.VibrationHelper
import app.navigation.VerifyToInfoAction
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import androidx.navigation.fragment.NavHostFragment as Shortcuts
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat as ContentInfo
import io.society.R
import io.society.SocietyApplication
import io.society.customviews.ImageAwareEditText
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import io.society.ui.communities.viewmodels.CommunityContentListViewModel
import io.society.ui.conversation.normal.ChatListFragment
import io.society.ui.endpoint.creation.onboarding.views.OnboardingVerifyEmailFragment
import io.society.ui.settings.AccountSettingsFragment
import io.society.ui.settings.RootSettingsFragment
import io.society.miviVia.android.sdk.ClearActivity
import kotlinx.coroutines.launch
import logging.Logger2 as AppLog
import shutdown.ShutdownActions
import app.projection.SortOrder
import kotlin.reflect.KClass

/**
 * The primary constructor is private, so kind and target can only be set together through one of
 * the typed constructors below.
 */
public class TargetDispatcher private constructor(
    public val kind: Int,
    public val target: Any,
) : InputConnectionCompat.OnCommitContentListener,
    PopupMenu.OnMenuItemClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    androidx.activity.result.ActivityResultCallback<Any?>,
    Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener
 {

   constructor(target: Preference.OnPreferenceChangeListener) : this(24, target)

   constructor(target: ImageAwareEditText) : this(16, target)

   constructor(target: CommunityContentListFragment) : this(17, target)

   constructor(target: ChatListFragment) : this(19, target)

   constructor(target: OnboardingVerifyEmailFragment) : this(21, target)

   constructor(target: AccountSettingsFragment) : this(22, target)

   constructor(target: RootSettingsFragment) : this(23, target)

   constructor(target: ConnectionListFragment) : this(18, target)

   constructor(target: VaultListFragment) : this(20, target)

   // Receives the camera permission result, where o is the granted Boolean. It updates a stored
   // denial counter under permissionDialogCountKey, then either opens the scanner or shows the
   // placeholder, and after repeated denials it sends the user to a settings info screen.
   override fun onActivityResult(o: Any?) {
      val fragment = target as OnboardingVerifyEmailFragment
      val isGranted = o as Boolean
      val prefs = fragment.appContainer
      if (prefs != null) {
         val key = fragment.permissionDialogCountKey
         val defaultValue = 0

         // * resolve the stored type of the attempt counter
         val requestedType: KClass<*> = Int::class
         // requestedType is fixed to Int, so this resolves to Int::class.java and the read below
         // goes through IntPreferenceAccessor with a default of 0.
         val storedType: Class<*> = when (requestedType) {
            Boolean::class -> Boolean::class.java
            String::class -> String::class.java
            Int::class -> Int::class.java
            Float::class -> Float::class.java
            Long::class -> Long::class.java
            else -> throw ClassCastException()
         }

         val number: Number = when (storedType) {
            Boolean::class.java -> prefs.getBoolean(key, defaultValue as Any as Boolean) as Int
            String::class.java -> prefs.getString(key, defaultValue as Any as String) as Int
            Int::class.java -> IntPreferenceAccessor.read(defaultValue, prefs, key)
            Long::class.java -> LongPreferenceAccessor.read(defaultValue as Any as Long, prefs, key) as Int
            Float::class.java -> FloatPreferenceAccessor.read(defaultValue as Any as Float, prefs, key) as Int
            Set::class.java -> throw Exception("Use getSetPref for Set<String>")
            else -> throw ClassCastException()
         }
         // numAttempts is the count stored before this result, so it never includes the current
         // answer.
         val numAttempts = number.toInt()

         if (isGranted) {
            prefs.putValue(fragment.permissionDialogCountKey, 0, false) // * reset the number of attempts
         } else if (numAttempts <= 1) {
            prefs.putValue(fragment.permissionDialogCountKey, numAttempts + 1, false)
         }

         if (isGranted) { // * The user granted the camera permission request
            fragment.onboardingViewModel.setShowCodeEntry(true)
            fragment.toggleScanner()
         } else { // * The user denied the camera permission request
            fragment.onboardingViewModel.setShowCodeEntry(false) // * display the placeholder

            // * Inform the user if there have been 2 or more attempts to request the camera permission
            if (numAttempts > 1) {
               // With the counts above, the first two denials only show the placeholder, while the
               // third and later ones, with 2 already stored, navigate to the settings info
               // screen.
               val controller: NavController = Shortcuts.findNavController(fragment)
               val message = fragment.getString(R.string.camera_permission)
               val details = fragment.getString(R.string.camera_permission_settings_rationale)
               val buttonText = fragment.getString(R.string.settings_arrow)
               controller.navigate(
                  VerifyToInfoAction(
                     message, details, 0, 0, null, null, buttonText, true,
                     "INFO_REQUEST_CAMERA_PERMISSION_SETTINGS"
                  )
               )
            }
         }
      }
   }

   // Called by the keyboard when it commits rich content; returns true only when the content is
   // passed to the edit text's listener.
   override fun onCommitContent(info: ContentInfo, flags: Int, opts: Bundle?): Boolean {
      val imageAwareEditText = (target as ImageAwareEditText)

      // flag 1: read permission on the content URI was granted
      if ((flags and 1) != 0) {
         try {
            // Taking the temporary URI permission can fail; the commit is then refused instead of
            // being passed on unreadable.
            info.requestPermission()
         } catch (e: Exception) {
            return false
         }
      }

      // validate MIME type
      var supported = false
      // Content passes this check if its description matches any of the edit text's mimeTypes; a
      // null listener also refuses it.
      for (mimeType in imageAwareEditText.mimeTypes) {
         if (info.description.hasMimeType(mimeType)) {
            supported = true
            break
         }
      }
      if (!supported || imageAwareEditText.keyBoardInputCallbackListener == null) return false

      // handle contents
      return when (info.description.getMimeType(0)) {
         "image/gif" -> {
            imageAwareEditText.keyBoardInputCallbackListener!!.onImageCommitted(info.contentUri)
            true
         }

         "image/jpeg",
         "image/png" -> {
            // Both branches return true, telling the keyboard the content was consumed, whether
            // the listener is told it was committed or rejected.
            imageAwareEditText.keyBoardInputCallbackListener!!.onImageRejected(info.contentUri)
            true
         }

         else -> false
      }
   }

   // Used by kind 24 only; the wrapped listener's return value decides whether the preference
   // keeps the new value.
   override fun onPreferenceChange(preference: Preference, o: Any?): Boolean {
      val changeListener = target as Preference.OnPreferenceChangeListener
      return changeListener.onPreferenceChange(preference, o)
   }

   // Pull-to-refresh handler: each branch gives a 10 ms vibration and then reloads its list; kind
   // 20 reaches the else branch.
   override fun onRefresh() {
      val vibrationDuration = 10L
      when (kind) {
         18 -> {
            val fragment = target as ConnectionListFragment
            VibrationHelper.vibrate(fragment.requireContext(), VibrationHelper.VibrationPattern(arrayOf(vibrationDuration)))
            val contract = fragment.contract
            // The poke runs as a coroutine in the contract's own scope, so it is cancelled along
            // with that scope rather than with this callback.
            contract.scope.launch(block = ConnectionPoke(contract, null))
         }

         19 -> {
            val fragment = target as ChatListFragment
            // getContext() is null once the fragment is detached; the vibration is then skipped,
            // but the reload still runs.
            val context = fragment.getContext()
            if (context != null) {
               VibrationHelper.vibrate(context, VibrationHelper.VibrationPattern(arrayOf(vibrationDuration)))
            }
            fragment.viewModel.fillConversations(true)
         }

         else -> {
            val fragment = target as VaultListFragment
            VibrationHelper.vibrate(fragment.requireContext(), VibrationHelper.VibrationPattern(arrayOf(vibrationDuration)))
            // The fragment's own list model (by viewModels(), kept in its store).
            ViewModelProvider(fragment)[VaultListViewModel::class.java].refreshVault()
         }
      }
   }

   // Kind 22 starts the zeroizer job and every other kind runs the logout sequence below; both
   // paths return true to mark the click handled.
   override fun onPreferenceClick(preference: Preference): Boolean {
      when (kind) {
         22 -> {
            val fragment = target as AccountSettingsFragment
            val activity = fragment.getActivity()
            // Without an attached activity the job is not started, but the click still counts as
            // handled.
            if (activity != null) {
               val presenter = fragment.presenter
               presenter.scope.launch(block = ZeroizerClickJob(presenter, activity, null))
            }
            return true
         }

         else -> {
            val fragment = target as RootSettingsFragment
            // logging only happens while a log tree is planted
            if (AppLog.treeCount() > 0) {
               AppLog.debug(null, "Logout Clicked")
            }

            // The current task is closed, then ClearActivity starts in a new task with its back
            // stack cleared, so the logged-in screens are not left behind it.
            fragment.requireActivity().finishAffinity()
            val context = fragment.requireContext()
            val intent = Intent(context, ClearActivity::class.java)
            // new task, clear top and clear task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)

            val application = fragment.requireActivity().application as SocietyApplication

            //** Stop delivery of incoming messages **//
            try {
               // Unregistering a receiver that is not registered throws IllegalArgumentException;
               // it is logged and ignored so the shutdown carries on.
               application.unregisterReceiver(application.openSocietyReceiver)
            } catch (e: IllegalArgumentException) {
               if (AppLog.treeCount() > 0) {
                  AppLog.debug(e, "Ignoring IllegalArgumentException because the app is shutting down")
               }
            }

            //** Stop listener on messages **//
            val broadcasts = LocalBroadcasts.getInstance(application)
            broadcasts.unregisterReceiver(application.mandatoryUpdateReceiver)

            if (AppLog.treeCount() > 0) {
               AppLog.debug(null, "shutDownMiviVia: called")
            }

            //** Shutdown the MiviVia service **//
            val service = application.miviViaSdk
            if (AppLog.treeCount() > 0) {
               AppLog.debug(null, "Calling logout user")
            }
            if (AppLog.treeCount() > 0) {
               AppLog.debug(null, "Calling Logout")
            }
            try {
               // Only ExceptionInInitializerError from stopping the service is caught; it is
               // printed, and the process exit is still posted.
               service.stop()
               if (AppLog.treeCount() > 0) {
                  AppLog.debug(null, "Calling shutdown service")
               }
            } catch (e: ExceptionInInitializerError) {
               e.printStackTrace()
            }
            if (AppLog.treeCount() > 0) {
               AppLog.debug(null, "Calling shutdown exit process")
            }

            // Posting with zero delay runs the exit on the main thread only after the current
            // click handling returns, so this method's return completes first.
            Handler(Looper.getMainLooper()).postDelayed(ShutdownActions.EXIT_PROCESS, 0L)
            return true
         }
      }
   }

   // Maps the three sort menu ids to a SortOrder on the fragment's contentViewModel; any other id
   // returns false, so the menu treats the click as unhandled.
   override fun onMenuItemClick(item: MenuItem): Boolean {
      val fragment = target as CommunityContentListFragment
      val model: CommunityContentListViewModel
      val order: SortOrder
      when (item.itemId) {
         R.id.sort_atoz -> {
            model = fragment.contentViewModel
            order = SortOrder.aToZ
         }

         R.id.sort_hot -> {
            model = fragment.contentViewModel
            order = SortOrder.hotToCold
         }

         R.id.sort_new -> {
            model = fragment.contentViewModel
            order = SortOrder.newToOld
         }

         else -> return false
      }
      model.updateSortOrder(order)
      return true
   }
}
