/*
 * SingleActivity hosts the navigation container and serves as MainViewModel's PermissionRequester.
 * onCreate registers the view model as a lifecycle observer, collects its events while at least
 * STARTED, then passes the launch intent to checkIntent. onNewIntent sends later intents the same
 * way. Share intents become a pending navigation directly, and other intents are routed by the
 * onboarding state that deepLinkViewModel reports. Each collected instruction either opens
 * MainActivity in a fresh task, opens OnboardingActivity and finishes, or goes to the nav
 * controller.
 */
package io.society.ui.common.views

import app.onboarding.actions.StatsDirKt.deleteStatsDir
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import base.BaseBindingActivity
import app.databinding.FragmentContainerBinding
import app.navigation.flow.MainNavigationRoot
import app.navigation.flow.NormeBexIntentFunction
import io.society.R
import io.society.ui.MainActivity
import io.society.ui.common.viewmodels.MainViewModel
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnBoardDeepLinkHandlingViewModel
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnBoardDeepLinkHandlingViewModel.DeepLinkResult as DeeplinkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import logging.Logger2
import app.navigation2.OpenMainView as OpenMainActivityInstruction
import app.navigation2.OpenOnboarding
import app.ui.AppUtils

internal class SingleActivity : BaseBindingActivity<FragmentContainerBinding>(R.layout.activity_single), MainViewModel.PermissionRequester {
  /**
   * The factory passes this activity in as the PermissionRequester, so isForceMigrationNeeded can
   * hand actions back to it.
   */
  val mainViewModel by viewModels<MainViewModel> { MainViewModel.PermissionViewModelFactory(this) }
  val deepLinkViewModel by viewModels<OnBoardDeepLinkHandlingViewModel>()

  override fun requestPermissions(permissions: List<String>, doThis: () -> Unit) {
    // doThis runs only when the list is empty or every listed permission is already granted.
    // Otherwise the call returns without running it.
    var b: Boolean = permissions.isEmpty() || permissions.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    if (b) {
      doThis()
    }

  }

  companion object {
    const val DEFAULT_START_ID = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Logger2.loggerCount() > 0) Logger2.log(null, "onCreate")
    // Observing makes emitPendingNavigation run on ON_RESUME, which turns pendingNavigation into
    // an event for the collector below.
    lifecycle.addObserver(mainViewModel)
    lifecycleScope.launch {
      // flowWithLifecycle stops collecting below STARTED and restarts on return, so instructions
      // are handled only while the activity is started.
      mainViewModel.events.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect {
        when (it) {
          is OpenMainActivityInstruction -> {
            // replace this task with a fresh MainActivity showing the requested view
            val context: Context = this@SingleActivity
            if (Logger2.loggerCount() > 0) Logger2.log(null, "goToMainActivity: using a whole new activity from broadcast receiver")
            val mainIntent = Intent(context, MainActivity::class.java)
            mainIntent.putExtra("io.society.activities.MainActivity_Open_with_view", it.viewId)
            // CLEAR_TASK together with NEW_TASK discards this task's activities, so the new
            // MainActivity becomes the task's root.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(mainIntent)
            finishAndRemoveTask()
          }
          is OpenOnboarding -> {
            // no vault yet: the onboarding, as the splash opens it
            startActivity(Intent(this@SingleActivity, OnboardingActivity::class.java))
            finish()
          }
          else -> {
            // Any other instruction is passed to the nav controller of the navHostFragment
            // container.
            val navController = findNavController((findViewById(R.id.navHostFragment) as FragmentContainerView).id)
            AppUtils.executeNavInstruction(navController, it)
          }
        }
      }
    }
    // Runs after the collector is launched. Whatever this queues is emitted on the first
    // ON_RESUME.
    checkIntent(intent, false)
  }

  /**
   * isNewIntent is false when called from onCreate and true from onNewIntent. It decides whether
   * an ERROR state falls back to the start flow.
   */
  fun checkIntent(intent: Intent, isNewIntent: Boolean) {
    if (Logger2.loggerCount() > 0) Logger2.log(null, "checkIntent(isNewIntent = $isNewIntent): $intent")

    val action = intent.action
    if (action != null) {
      when (action) {
        // If a migration is needed, isForceMigrationNeeded has already queued it and the shared
        // content is not acted on.
        Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> {
          val model = mainViewModel
          if (!model.isForceMigrationNeeded()) {
            model.pendingNavigation = MainNavigationRoot.instance.instructionFor(NormeBexIntentFunction(intent))
          }
          // Returning here keeps share intents out of the onboarding-state check below.
          return
        }
      }
    }

    deepLinkViewModel.checkOnboardingState(this) {
      when (it) {
        DeeplinkState.ERROR -> {
          // Only the launch intent falls back to the start flow on error; a later intent leaves
          // the current screen as it is.
          if (!isNewIntent) {
            mainViewModel.openStartFlow()
          }
        }
        DeeplinkState.ON_BOARDING_IN_PROGRESS -> {
          // An onboarding in progress is handled by CheckIntentCoroutine, launched in this
          // activity's lifecycle scope.
          lifecycleScope.launch(block = CheckIntentCoroutine(intent, isNewIntent, this@SingleActivity, null) as suspend CoroutineScope.() -> Unit)
        }
        DeeplinkState.HAS_MIVIVIA_ACCOUNT ->{
          // With an account present, the stats directory is deleted before the start flow is
          // queued.
          deleteStatsDir(this)
          mainViewModel.openStartFlow()

        }
      }

    }


  }


  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    if (Logger2.loggerCount() > 0) Logger2.log(null, "onNewIntent")
    this.checkIntent(intent, isNewIntent = true)

  }
}
