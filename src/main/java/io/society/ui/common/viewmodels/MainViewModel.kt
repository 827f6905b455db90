/*
 * MainViewModel decides which navigation to queue at start, for a deep link or on restart, and
 * first checks whether the build flavor and files on disk call for a forced migration. Each entry
 * point stores one ContactFilterResult in pendingNavigation instead of emitting it at once.
 * emitPendingNavigation runs on ON_RESUME of the lifecycle it observes, emits the stored value
 * through the inherited events and clears it. The PermissionRequester passed in through the
 * factory lets the model have its host run an action when permissions allow.
 */
package io.society.ui.common.viewmodels

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callbacks2.CallbackHolder
import app.navigation.flow.ForceMigrationCallbackFunction
import app.navigation.flow.MainGraphFromFalseFunction
import app.navigation.flow.MainGraphFromFalseFunction2
import app.navigation.flow.MainNavigationRoot
import io.society.BuildConfig
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.garratia.views.GarraTiaFragment
import java.io.File
import kotlinx.coroutines.launch
import logging.Logger2
import app.navigation2.ContactFilterResult
import app.navigation2.NavigateInstruction
import onboarding.OnboardingCallbackHolder
import app.navigation.OnboardingVerifyEmailFragmentArgs
import app.wire.OSAdapter

/**
 * The constructor is private, so instances come only from PermissionViewModelFactory, which
 * supplies the PermissionRequester.
 */
internal class MainViewModel private constructor(private val permissionExecutor: PermissionRequester) :
  NavigationViewModel() {

  interface PermissionRequester {
    fun requestPermissions(permissions: List<String>, doThis: () -> Unit)
  }

  internal class PermissionViewModelFactory(
    private val permissionExecutor: PermissionRequester
  ) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel(permissionExecutor) as T
  }

  /**
   * Holds at most one waiting navigation. If it is set again before emitPendingNavigation runs,
   * the earlier value is replaced.
   */
  var pendingNavigation: ContactFilterResult? = null

  init {
    MutableLiveData<Any>()
  }

  override fun reinitialize() {
    MainNavigationRoot.instance.mainNavInstructions()
  }

  /**
   * Has side effects: it may queue the migration graph or hand the file deleter to the requester.
   * It returns true only when startForceMigration was called, and callers use that to skip their
   * own navigation. Example: on the google flavor with the zip file present, a vault yields false
   * after the deleter is handed over, and no vault yields true. Any other flavor returns false.
   */
  fun isForceMigrationNeeded(): Boolean {
    var isNeeded = false
    if (Logger2.loggerCount() > 0) Logger2.log(null, "Checking forced migration. Build flavor is ${BuildConfig.FLAVOR}")
    if (BuildConfig.FLAVOR == "afghanistan") {
      isNeeded = false
    } else if (BuildConfig.FLAVOR == "ws") {
      if (BuildConfig.WS_FLAVOR_SHOULD_FORCE_MIGRATION) {
        startForceMigration()
        isNeeded = true
      }
    } else if (BuildConfig.FLAVOR == "google") {
      // check if file is present
      if (File(GarraTiaFragment.getZipFilePath()).exists()) {
        if (OSAdapter.getInstance().hasVault()) {
          // When a vault already exists, the app does not migrate and only deletes the download
          // directory through the requester, so the result stays false.
          permissionExecutor.requestPermissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), GarraTiaFileDeleter)
        } else {
          startForceMigration()
          isNeeded = true
        }
      } else {
        isNeeded = false
      }
    }
    return isNeeded
  }

  fun startForceMigration() {
    // This replaces whatever CallbackHolder held. The migration graph is only queued here, and it
    // is actually navigated to when emitPendingNavigation runs.
    CallbackHolder.callback = ForceMigrationCallbackFunction(MainNavigationRoot.instance) as (Boolean) -> ContactFilterResult
    this.pendingNavigation = NavigateInstruction(R.id.force_migrate_nav_graph)
  }


  fun openStartFlow() {
    // A required migration has already queued its own navigation, so the start flow is not queued
    // over it.
    if (isForceMigrationNeeded()) return
    pendingNavigation = MainNavigationRoot.instance.instructionFor(MainGraphFromFalseFunction2.instance)

  }

  fun handleDeepLink(intent: Intent) {
    // The deep link is ignored while a migration is needed, because the migration's navigation is
    // already pending.
    if (isForceMigrationNeeded()) return
    OnboardingCallbackHolder.onboardingFinishedCallback = MainGraphFromFalseFunction.instance
    val deepLink = OnboardingVerifyEmailFragmentArgs(null, null, intent.data.toString(), 3)
    // The three values are copied into a Bundle by key so they travel with the global verify-email
    // action.
    val navArgs = Bundle()
    navArgs.putString("code", deepLink.code)
    navArgs.putString("verify", deepLink.verify)
    navArgs.putString("deeplink", deepLink.deeplink)
    pendingNavigation = NavigateInstruction(R.id.globalVerifyEmailAction, navArgs)
  }

  /**
   * A link that reached the app while an onboarding is under way: a link with data is the
   * e-mail verification link, anything else starts the start flow.
   */
  fun handleIntent(intent: Intent) {
    if (intent.data != null) {
      handleDeepLink(intent)
    } else {
      openStartFlow()
    }
  }

  /** Starts over with the start flow (the caller has cleared the onboarding state). */
  fun restart() {
    openStartFlow()
  }

  /**
   * Runs each time the observing lifecycle resumes. Nothing happens unless a navigation is
   * pending.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun emitPendingNavigation() {
    viewModelScope.launch {
      pendingNavigation?.let {
        // The field is cleared before emit suspends. A later resume therefore does not repeat this
        // instruction, and a value set during the emit is kept for the next resume.
        pendingNavigation = null
        events.emit(it)
      }
    }
  }
}
