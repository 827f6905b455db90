/*
 * Runs the email-verification step of onboarding, taking a verification from navigation arguments
 * (a code with an email, or a deep-link URL) or from a scanned QR code. Each path passes its input
 * to OnboardingViewModel, then opens an information dialog with a success or error message through
 * VerifyToInfoAction. onStart registers the back handler and lifecycle observer, handles the
 * arguments once per fragment view model, and then checks camera permission. onStop removes what
 * onStart added. The showResend flag doubles as the scanner's on/off state, so every place that
 * closes the scanner also stops the camera.
 */
package io.society.ui.endpoint.creation.onboarding.views

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import app.navigation2.NavigationFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import app.databinding.OnboardingBinding
import io.society.R
import io.society.SocietyApplication
import io.society.common.navigation.NavigationViewModel
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingVerifyEmailViewModel
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel
import io.society.ui.splash.SplashActivity
import java.io.File
import java.io.FileNotFoundException
import app.listener2.Task
import loading.SubtitledState
import logging.Logger2
import me.dm7.barcodescanner.zxing.ZXingScannerView
import app.intent.SharedPrefs
import app.ui.AndroidUtils
import app.navigation.OnboardingVerifyEmailFragmentArgs
import app.navigation.VerifyEmailClickListener
import app.navigation.VerifyEmailLifecycleObserver
import app.navigation.VerifyToInfoAction

/**
 * Implements ZXingScannerView.ResultHandler so the scanner started in toggleScanner reports
 * decoded QR codes to handleResult.
 */
class OnboardingVerifyEmailFragment :
    NavigationFragment<ViewDataBinding>(R.layout.fragment_onboarding_verify_email), ZXingScannerView.ResultHandler {

    /**
     * Scoped to the onboarding navigation graph, so every destination in that graph shares this
     * instance; the factory builds it from the application.
     */
    val onboardingViewModel by navGraphViewModels<OnboardingViewModel>(R.id.onboarding_nav_graph) {
        OnboardingViewModel.OnboardingViewModelFactory(requireActivity().application)
    }

    /**
     * Scoped to this fragment, so its verifiedEmails and sentEmails sets outlive a single onStart.
     * Argument-driven verification therefore runs once, even though onStart runs again, for
     * example after the info dialog closes.
     */
    private val verifyEmailViewModel by viewModels<OnboardingVerifyEmailViewModel>()

    /**
     * Set in onViewCreated from SocietyApplication.navigator; the permission result callback
     * writes through it.
     */
    lateinit var appContainer: SharedPrefs

    val permissionDialogCountKey = "permissionDialogCount"

    private val navArgs by navArgs<OnboardingVerifyEmailFragmentArgs>()

    /**
     * Attached to this destination's back stack entry in onStart and detached in onStop.
     */
    private val lifecycleObserver: VerifyEmailLifecycleObserver =
        VerifyEmailLifecycleObserver(this)

    /**
     * Kept so onStop can remove the callback added in onStart.
     */
    private var backCallback: OnBackPressedCallback? = null

    override fun handleResult(rawResult: Result) {
        // A scan is acted on only while this destination is RESUMED, so a result that arrives
        // while the info dialog is on top is dropped instead of opening another dialog.
        if (findNavController().getBackStackEntry(R.id.onboardingVerifyEmailFragment).lifecycle.currentState == Lifecycle.State.RESUMED) {
            // A false result means the scanned text was not accepted; the message is built with
            // R.string.QR, while the argument paths use R.string.verification.
            if (!onboardingViewModel.handleVerificationUri(rawResult.text)) {
                showErrorDialog(
                    onboardingViewModel.getInvalidCodeMessage(
                        requireContext(),
                        R.string.QR
                    )
                )
            } else {
                navigateOnSuccess()
            }
        }
    }

    override fun onBindingCreated(binding: ViewDataBinding) {
        (binding as OnboardingBinding).run {
            // Reset each time the binding is created, so showing this screen again marks
            // onboarding as not finished.
            onboardingViewModel.onboardingComplete = false
            viewModel = onboardingViewModel
            verifyEmailViewModel = this@OnboardingVerifyEmailFragment.verifyEmailViewModel
        }
    }

    /**
     * Opens the success dialog unless the information dialog is already the current destination,
     * which keeps repeated successes from stacking dialogs. With no current back stack entry,
     * nothing happens.
     */
    fun navigateOnSuccess() {
        findNavController().currentBackStackEntry?.destination?.let {
            if (it.id != R.id.InformationDialog) {
                val title = getString(R.string.email_verified)
                val message =
                    getString(R.string.valid_verification_code)
                findNavController()
                    .navigate(
                        VerifyToInfoAction(
                            title,
                            message, 0, 0, null, null, null, true,
                            "INFO_REQUEST_VERIFICATION_SUCCESS"
                        )
                    )
            }
        }
    }

    /**
     * The request tag INFO_REQUEST_VERIFICATION_FAIL separates this dialog from the success one
     * opened in navigateOnSuccess.
     */
    fun showErrorDialog(message: String) {
        val title = getString(R.string.error)
        findNavController()
            .navigate(
                VerifyToInfoAction(
                    title,
                    message, 0, 0, null, null, null, true,
                    "INFO_REQUEST_VERIFICATION_FAIL"
                )
            )
    }

    /**
     * Flips showResend and uses its new value as the scanner state. True limits the view to QR
     * codes, routes results to handleResult and starts the camera; false stops the camera. Focus
     * and the keyboard are dropped first so the code field is not left active behind the scanner.
     */
    fun toggleScanner() {
        onboardingViewModel.setShowResend(!onboardingViewModel.showResend)
        val binding = viewDataBinding as OnboardingBinding
        binding.tietCodeInput.clearFocus()
        AndroidUtils.hideKeyboard(binding.tietCodeInput)
        if (onboardingViewModel.showResend) {
            binding.scannerView.setFormats(listOf(BarcodeFormat.QR_CODE))
            binding.scannerView.setResultHandler(this)
            binding.scannerView.setAutoFocus(true)
            binding.scannerView.setSquareViewFinder(true)
            binding.scannerView.startCamera()
        } else {
            binding.scannerView.stopCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        if (Logger2.level() > 0) {
            Logger2.debug(null, "started")
        }

        // activity is null while detached; no back callback is registered then.
        val dispatcher = activity?.onBackPressedDispatcher
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first closes an open scanner and leaves this screen only when the scanner
                // is already closed.
                if (onboardingViewModel.showResend) {
                    onboardingViewModel.setShowResend(false)
                    (viewDataBinding as OnboardingBinding).scannerView.stopCamera()
                } else {
                    findNavController().navigateUp()
                }
            }
        }
        // Tied to viewLifecycleOwner and removed again in onStop, so only one callback is registered.
        dispatcher?.addCallback(viewLifecycleOwner, callback)
        backCallback = callback

        // getCurrentBackStackEntry gives null when the lookup fails, and the observer is then not
        // added.
        getCurrentBackStackEntry()?.lifecycle?.addObserver(lifecycleObserver)

        val verificationCode =
            navArgs.code

        if (Logger2.level() > 0) {
            Logger2.debug(null, "V: ${navArgs.verify}")
        }
        // Needs both verify (the email) and code; if either is null, this block is skipped. A code
        // already in verifiedEmails is ignored, so coming back to this screen never verifies it
        // again.
        navArgs.verify?.let { email ->
            verificationCode?.let { code ->
                if (!verifyEmailViewModel.verifiedEmails.contains(code)) {
                    val permissionsCheck =
                        requiredFilesExist(requireContext())
                    if (permissionsCheck) {
                        if (onboardingViewModel.isEmailVerified(code, email)) {
                            verifyEmailViewModel.verifiedEmails.add(code)
                            navigateOnSuccess()
                            // Returning here also skips the deeplink block and the camera
                            // permission check below.
                            return // everything was fine. Let's return from here.
                        } else {
                            showErrorDialog(
                                onboardingViewModel.getInvalidCodeMessage(
                                    requireContext(),
                                    R.string.verification
                                )
                            )
                        }
                    } else {
                        if (Logger2.level() > 0) {
                            Logger2.debug(null, "handleVerificationCodeAndEmail: User has clicked a deeplink but the required files are not available any more. Restarting Society")
                        }
                        // The required files are gone, so the app restarts at SplashActivity in a
                        // new task that clears this one, and nothing else in onStart runs.
                        val context: Context = requireContext()
                        val mStartActivity = Intent(context, SplashActivity::class.java)
                        mStartActivity.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(mStartActivity)
                        return
                    }
                    // Reached after an error dialog, so a rejected code is recorded too and is not
                    // tried again on the next onStart.
                    verifyEmailViewModel.verifiedEmails.add(code)
                }
            }
        }
        if (Logger2.level() > 0) {
            Logger2.debug(null, "D: ${navArgs.deeplink}")
        }
        // Same flow as the code branch, keyed by the URL in sentEmails. It still runs after the
        // code branch showed an error, because only success and restart return early.
        navArgs.deeplink?.let { url ->
            if (!verifyEmailViewModel.sentEmails.contains(url)) {
                val permissionsCheck = requiredFilesExist(requireContext())
                if (permissionsCheck) {
                    if (onboardingViewModel.handleVerificationUri(url)) {
                        verifyEmailViewModel.sentEmails.add(url)
                        navigateOnSuccess()
                        return // everything was fine. Let's return from here.
                    } else {
                        showErrorDialog(
                            onboardingViewModel.getInvalidCodeMessage(
                                requireContext(),
                                R.string.verification
                            )
                        )
                    }
                } else {
                    if (Logger2.level() > 0) {
                        Logger2.debug(null, "handleDeeplink: User has clicked a deeplink but the required files are not available any more. Restarting Society")
                    }
                    val context: Context = requireContext()
                    val mStartActivity = Intent(context, SplashActivity::class.java)
                    mStartActivity.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(mStartActivity)
                    return
                }
                verifyEmailViewModel.sentEmails.add(url)
            }
        }
        // Runs only when no argument path returned early.
        checkCameraPermission()
    }

    override fun onStop() {
        super.onStop()
        // onStart adds the observer on every start, so removing it here keeps repeated start/stop
        // cycles from attaching more than one.
        getCurrentBackStackEntry()?.lifecycle?.removeObserver(lifecycleObserver)
        backCallback?.remove()
        backCallback = null
        // The scanner is closed and its camera stopped whenever the screen stops, so it is closed
        // when the screen comes back.
        onboardingViewModel.setShowResend(false)
        val binding = viewDataBinding as OnboardingBinding
        binding.scannerView.stopCamera()
    }

    /**
     * Hands the shared onboarding view model to NavigationFragment as its navigation view model.
     */
    override val viewModel: NavigationViewModel get() = onboardingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = viewDataBinding as OnboardingBinding
        // The edit and help buttons share one listener type, told apart by the second argument.
        binding.editEmailButton.setOnClickListener(VerifyEmailClickListener(this, 0))
        appContainer = (requireActivity().application as SocietyApplication).navigator
        val emailAddress = onboardingViewModel.emailAddress
        // When the view model has no address, it is restored from the first line of the
        // analytics_id file. An empty file makes elementAt(0) throw IndexOutOfBoundsException, which
        // is caught here along with FileNotFoundException.
        if (emailAddress.isNullOrEmpty()) {
            try {
                requireContext().getSharedFile(
                    "analytics_id"
                )
                    .useLines {
                        // useLines closes the file after the block, and elementAt(0) reads only
                        // the first line.
                        onboardingViewModel.emailAddress = it.elementAt(0)
                        // Each property set is followed by notifyFieldChanged so the bound layout
                        // picks up the restored values.
                        onboardingViewModel.notifyFieldChanged(26)
                        onboardingViewModel.emailSendingState =
                            SubtitledState(
                                false,
                                "",
                                onboardingViewModel.vortexLink
                            )
                        onboardingViewModel.notifyFieldChanged(37)
                    }
            } catch (fne: FileNotFoundException) {
                Logger2.logException(fne)
            } catch (ioe: IndexOutOfBoundsException) {
                Logger2.logException(ioe)
            }
        }
        binding.helpButton.setOnClickListener(VerifyEmailClickListener(this, 1))
        // The toolbar's up action only closes the scanner and stops the camera; it does not
        // navigate.
        binding.toolbar.setOnUpClickedListener(object : Task {
            override fun run() {
                onboardingViewModel.setShowResend(false)
                binding.scannerView.stopCamera()
            }
        })
    }

    /**
     * Any state other than PERMISSION_DENIED counts as granted, and that decides whether code
     * entry is shown. With no attached context, nothing changes.
     */
    private fun checkCameraPermission() {
        context?.let {
            val permission = ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA)
            val cameraAvailable = (permission != PackageManager.PERMISSION_DENIED)
            onboardingViewModel.setShowCodeEntry(cameraAvailable)
        }
    }

    /**
     * Returns null instead of throwing when the NavController lookup fails, for instance when this
     * destination is not on the back stack, so onStart and onStop can use safe calls.
     */
    fun getCurrentBackStackEntry(): NavBackStackEntry? {
        var entry: NavBackStackEntry? = null
        try {
            entry =
                findNavController().getBackStackEntry(R.id.onboardingVerifyEmailFragment)
        } catch (ise: Exception) {
            // nothing to do but just to catch the exception
            // Do not do anything.
        }
        return entry
    }

    // A file inside the "stats" folder of the cache directory, creating the folder if needed.
    private fun Context.getSharedFile(name: String): File {
        // The result of mkdir is not checked, and only the File path is built here; no file is
        // created.
        val statsDir = File(cacheDir, "stats")
        if (!statsDir.exists()) {
            statsDir.mkdir()
        }
        return File(statsDir, name)
    }

    // True only when every file needed to continue the onboarding is still present.
    private fun requiredFilesExist(context: Context): Boolean {
        // For example, if stats_id is missing, exists is [true, false, true], contains(false) is
        // true, and the result is false.
        val names = arrayOf("analytics_id", "stats_id", "abilities_id")
        return try {
            val exists = Array(names.size) { context.getSharedFile(names[it]).exists() }
            !exists.contains(false)
        } catch (fne: FileNotFoundException) {
            if (Logger2.level() > 0) {
                Logger2.error(fne, "When attempting to check if all files exist we got an exception.")
            }
            false
        }
    }

    /**
     * Registered as a field initializer so it exists before the fragment starts, as
     * registerForActivityResult requires. The callback receives whether camera access was granted,
     * shows code entry to match, and stores true under permissionDialogCountKey joined with the
     * camera permission name.
     */
    @JvmField val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onboardingViewModel.setShowCodeEntry(it)
        appContainer.putValue(permissionDialogCountKey + Manifest.permission.CAMERA,
            true, true)
    }

    companion object {
        /** The companion's marker that the Java listeners (VerifyEmailClickListener, VerifyEmailLifecycleObserver) read on entry. */
        const val UNSET = -1
    }
}
