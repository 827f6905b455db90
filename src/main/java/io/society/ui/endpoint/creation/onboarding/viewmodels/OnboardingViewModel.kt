/*
 * Runs the onboarding email-verification flow. It creates a four-digit code and a random key,
 * stores them and the address in files under the app cache's stats directory, and sends the email
 * in the background. Later, an entered code or a deep link is checked against those same files.
 * getTheLastFourDigits, isCodeValid and isEmailVerified each read only the first line of a file
 * that sendVerificationEmail wrote, so a check can only succeed after that send has run. Views
 * observe it through data binding: setters and the send path call notifyFieldChanged with a field
 * id, and a registry created when the first callback is added dispatches the change.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels

import android.app.Application
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.keystore.SecurityManager
import app.listener2.asyncCoroutineWithDefaults
import loading.LoadingState
import loading.SubtitledState
import app.navigation2.NavBackInstruction
import selection.ItemFactoryHolder
import app.navigation2.ContactFilterResult
import onboarding.OnboardingCallbackHolder
import app.onboarding.actions.CreateUserClick
import app.onboarding.actions.NavigateBackToEmailClick
import app.onboarding.actions.NavigateToEmailClick
import app.onboarding.actions.NavigateToProfilePictureClick
import app.onboarding.actions.NavigateToTosClick
import app.onboarding.actions.NavigateToUsernameClick
import app.onboarding.actions.NavigateToVerifyPasswordClick
import app.onboarding.actions.NavigateWithInviteClick
import app.onboarding.actions.sendEmail
import app.onboarding.actions.ViewModelPropertyCallback
import app.onboarding.actions.StatsDirKt
import androidx.lifecycle.viewModelScope
import app.wire.OSAdapter
import io.society.R
import io.society.common.navigation.NavigationViewModel
import java.io.File
import java.io.FileNotFoundException
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.Job
import logging.Logger2

/**
 * The constructor is private, so instances come only from OnboardingViewModelFactory. The
 * application is exposed as a JVM field so the companion's static sendVerificationEmail can reach
 * it.
 */
class OnboardingViewModel private constructor(@JvmField val application: Application) : NavigationViewModel(), Observable {
    companion object {
        /**
         * Stores the hashed verification key, the address and a four digit code in the stats cache,
         * then starts sending the verification email.
         */
        @JvmStatic fun sendVerificationEmail(viewModel: OnboardingViewModel) {
            // When emailAddress is null nothing happens: no code is made, no file is written and
            // no state changes.
            viewModel.emailAddress?.let { nonNullEmailAddress ->
                val code = "%04d".format(SecureRandom().nextInt(10000))
                viewModel.sentCode = code
                val loadingText: String = viewModel.application.getString(R.string.sending_email)
                // vortexLink is read after sentCode is set, so the subtitle already carries the
                // new code.
                viewModel.emailSendingState = SubtitledState(                    true, loadingText, viewModel.vortexLink
                )
                viewModel.notifyFieldChanged(37)

                // The random UUID is the key passed to sendEmail. Only its salted hash is kept on
                // disk in stats_id, and isCodeValid later checks a code against that hash.
                val verifyEmailKey = UUID.randomUUID().toString()
                val hashedCode = viewModel.security.hashWithSalt(verifyEmailKey)
                // The address's salted hash is Base64-encoded for sending. isEmailVerified decodes
                // it and checks it against the plain address written to analytics_id.
                val emailHash = Base64.getEncoder().encodeToString(viewModel.security.hashWithSalt(nonNullEmailAddress).toByteArray())

                StatsDirKt.statsFile(viewModel.application, "stats_id").outputStream().use { it.write(hashedCode.toByteArray()) }
                StatsDirKt.statsFile(viewModel.application, "analytics_id").outputStream().use { it.write(nonNullEmailAddress.toByteArray()) }
                StatsDirKt.statsFile(viewModel.application, "abilities_id").outputStream().use { it.write(viewModel.sentCode.toByteArray()) }

                // The email is launched only after all three files are written, so the stored
                // values exist before any reply to that email is checked.
                viewModel.viewModelScope.asyncCoroutineWithDefaults(
                    block = { sendEmail(viewModel, nonNullEmailAddress, verifyEmailKey, emailHash) }
                )
            }
        }
    }

    internal val isBusy = MutableLiveData<Boolean>(false)
    @JvmField
    var onboardingComplete: Boolean = true
    @JvmField
    internal val security = SecurityManager.Holder.INSTANCE

    /**
     * Looked up on every access rather than kept in a field.
     */
    internal val osAdapter: OSAdapter
        get() = OSAdapter.getInstance()

    @JvmField
    internal var emailSendingState = SubtitledState(
        false, "",
        vortexLink
    )

    @JvmField
    internal var lastCode: String? = null

    @JvmField
    internal var lastVerifyHash: String? = null

    @JvmField
    internal var inputState = VerifyInputState(null, null, -1)

    @JvmField
    internal var enteredCode: String? = null

    @JvmField
    internal var buttonState = loading.LoadingState(false, application.getString(R.string.confirm), null, 4)

    @JvmField
    internal var errorText: String? = ""

    @JvmField
    var pendingRequest: Job? = null

    @JvmField
    internal var sentCode: String = ""

    /**
     * Returns the code sent with the last verification email, falling back to the one stored in the stats cache.
     */
    fun getTheLastFourDigits(): String {
        var code: String? = sentCode
        // Also true during construction, when sentCode has not been assigned yet, so the cached
        // file is used then too.
        if (code.isNullOrEmpty()) {
            try {
                val dir = File(application.cacheDir, "stats")
                if (!dir.exists()) {
                    // This only creates the directory. If abilities_id was never written, the read
                    // below throws FileNotFoundException and code stays null.
                    dir.mkdir()
                }
                code = File(dir, "abilities_id").inputStream().bufferedReader()
                    .use { it.lineSequence().elementAt(0) }
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            }
        }
        // Returns an empty string when neither sentCode nor the file supplies a code.
        return code ?: ""
    }

    /**
     * Blank input is rejected before any file access. Otherwise code goes to verifyHash with the
     * first line of stats_id, which holds the salted hash of the UUID key, not of the four-digit
     * sentCode. A missing file yields false.
     */
    fun isCodeValid(code: String): Boolean {
        if (code.isBlank()) return false
        try {
            val dir = File(application.cacheDir, "stats")
            if (!dir.exists()) {
                dir.mkdir()
            }
            val isMatch = File(dir, "stats_id").inputStream().bufferedReader().use {
                val file = it.lineSequence().elementAt(0)
                security.verifyHash(code, file)
            }
            return isMatch
        } catch (ex: FileNotFoundException) {
            return false
        }
    }

    @JvmField
    internal var emailAddress: String? = null

    /**
     * Both checks must pass: code against stats_id through isCodeValid, then the Base64-decoded
     * verifyEmailHash against the address in analytics_id. The verifyEmailKey and emailHash from
     * one sendVerificationEmail call match the files that same call wrote.
     */
    fun isEmailVerified(code: String, verifyEmailHash: String): Boolean {
        if (!isCodeValid(code)) return false
        if (verifyEmailHash.isBlank()) return false
        try {
            val dir = File(application.cacheDir, "stats")
            if (!dir.exists()) {
                dir.mkdir()
            }
            val isMatch = File(dir, "analytics_id").inputStream().bufferedReader().use {
                val file = it.lineSequence().elementAt(0)
                // Despite the local names, this is the plain address written by
                // sendVerificationEmail, not a hash.
                val hashWithoutSalt = file
                if (Logger2.level() > 0) {
                    Logger2.log(null, "Verifying email hash")
                }
                // Decoding gives back the hashWithSalt string that sendVerificationEmail encoded.
                security.verifyHash(
                    hashWithoutSalt,
                    String(Base64.getDecoder().decode(verifyEmailHash))
                )
            }
            return isMatch
        } catch (ex: FileNotFoundException) {
            return false
        } catch (ex: IllegalArgumentException) {
            return false
        } catch (ex: IndexOutOfBoundsException) {
            return false
        }
    }

    @JvmField
    var codeBytes: ByteArray? = null
    @JvmField
    var emailBytes: ByteArray? = null

    /**
     * Recomputed on each read, so it always reflects the current code and address.
     */
    val vortexLink: String
        get() {
            return application.getString(R.string.vortex_link_or_qr, getTheLastFourDigits(), emailAddress ?: application.getString(R.string.you))
        }

    val isEnteredCodeLongEnough: Boolean
        get() = enteredCode?.trim().isNullOrEmpty().not() && (enteredCode?.trim()?.length ?: 0) >= 3

    /**
     * labelRes is resolved to text and combined with the last code in the
     * invalid_verification_code format.
     */
    fun getInvalidCodeMessage(context: Context, labelRes: Int): String {
        val resources = context.resources
        return resources.getString(
            R.string.invalid_verification_code, resources.getString(labelRes), getTheLastFourDigits()
        )
    }

    /**
     * Each setter pairs the field write with notifyFieldChanged so bound views re-read it. Writing
     * the JVM field directly skips that notification.
     */
    fun setShowCodeEntry(value: Boolean) {
        this.showCodeEntry = value
        notifyFieldChanged(30)
    }

    fun setShowResend(value: Boolean) {
        this.showResend = value
        notifyFieldChanged(68)
    }

    @Transient
    private var propertyRegistry: PropertyChangeRegistry? = null

    /**
     * Ignores modelClass and always builds an OnboardingViewModel, so callers must request that
     * class or the unchecked cast fails where the result is used.
     */
    class OnboardingViewModelFactory(private val application: Application) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OnboardingViewModel(application) as T
        }
    }

    init {
        // Adding this callback during construction creates propertyRegistry. Properties declared
        // after this block are not yet initialized when it is added.
        @Suppress("LeakingThis")
        addOnPropertyChangedCallback(ViewModelPropertyCallback(this))
    }

    val navigateBackToEmailClick: (View) -> Unit = NavigateBackToEmailClick(this)
    val createUserClick: (View) -> Unit = CreateUserClick(this)
    val navigateToEmailClick: (View) -> Unit = NavigateToEmailClick(this)
    val navigateToProfilePictureClick: (View) -> Unit = NavigateToProfilePictureClick(this)
    /**
     * The terms-of-service handler is a shared instance; each of the others holds this view model.
     */
    val navigateToTosClick: (View) -> Unit = NavigateToTosClick.INSTANCE
    val navigateToUsernameClick: (View) -> Unit = NavigateToUsernameClick(this)
    val navigateToVerifyPasswordClick: (View) -> Unit = NavigateToVerifyPasswordClick(this)
    val navigateWithInviteClick: (View) -> Unit = NavigateWithInviteClick(this)

    /**
     * Emits on events inside viewModelScope: the onboarding-finished result when
     * onboardingComplete is true, otherwise a back navigation.
     */
    override fun reinitialize() {
        this.viewModelScope.asyncCoroutineWithDefaults {
            if (onboardingComplete) {
                events.emit(OnboardingCallbackHolder.onboardingFinishedCallback(false) as ContactFilterResult)
            } else {
                events.emit(NavBackInstruction)
            }
        }
    }

    /**
     * Notifies listeners that a specific property has changed.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    fun notifyFieldChanged(fieldId: Int) {
        // Without a registry no callback was ever added, so nothing is notified. Only the null
        // check is synchronized, not the dispatch below.
        synchronized(this) {
            propertyRegistry ?: return
        }

        propertyRegistry?.notifyCallbacks(this, fieldId, null)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        synchronized(this) {
            propertyRegistry ?: return
        }

        propertyRegistry?.remove(callback)
    }

    /**
     * The first call creates the registry and later calls reuse it.
     */
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        synchronized(this) {
            if (propertyRegistry == null) {
                propertyRegistry = PropertyChangeRegistry()
            }
        }
        propertyRegistry?.add(callback)
    }

    override fun onCleared() {
        // Drops all callbacks, including the one added in init.
        propertyRegistry?.clear()
    }

    /**
     * State of the verification code input.
     *
     * @param text The text currently entered into the field.
     * @param attempts Number of verification attempts.
     */
    inner class VerifyInputState(@JvmField val text: String?, errorMessage: String?, @JvmField val attempts: Int) {
        @JvmField
        val viewModel: OnboardingViewModel = this@OnboardingViewModel

        /**
         * True when [attempts] is 3 or 4.
         */
        val isAttemptsAllowed: Boolean
            get() = attempts in 0..4 && attempts > 2

    }

    @JvmField
    internal var showResend = false
    @JvmField
    internal var showCodeEntry = false
    @JvmField
    var linkSent = false

    /**
     * Returns false unless the URI contains onboarding/emailValidation and has both query
     * parameters. The value held in emailHash becomes isEmailVerified's code, checked against
     * stats_id. securityKey becomes its verifyEmailHash, checked against the stored address.
     */
    fun handleVerificationUri(uriString: String?): Boolean {
        if (uriString.isNullOrEmpty() || !uriString.contains("onboarding/emailValidation")) {
            return false
        }

        val uri = Uri.parse(uriString)
        val emailHash = uri.getQueryParameter("code")
        val securityKey = uri.getQueryParameter("verify")

        if (emailHash == null || securityKey == null) {
            return false
        }

        return isEmailVerified(emailHash, securityKey)
    }
}
