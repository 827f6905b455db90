/*
 * Sends the activation email and stores the outcome as a SubtitledState in emailSendingState.
 * sendEmail moves to the IO dispatcher, and sendEmailWithTimeout allows ten seconds. Any timeout
 * or exception becomes null, which sendEmail replaces with a failure state carrying vortexLink.
 * sendEmailMessage builds an HTML part with the code and link plus a PNG QR code part and sends
 * them over SMTP with SSL. It stays suspended until EmailTransportListener resumes it once: with a
 * state on delivery, or with an exception on partial delivery, non-delivery or a send error.
 */
package app.onboarding.actions

import android.graphics.Color
import app.util3.matrixToPngBytes
import bits.QrEncoder
import io.society.R
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel
import java.util.Base64
import java.util.Date
import java.util.Properties
import java.util.concurrent.atomic.AtomicBoolean
import javax.activation.DataHandler
import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.event.TransportEvent
import javax.mail.event.TransportListener
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.util.ByteArrayDataSource
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.min
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import loading.SubtitledState
import logging.Logger2

suspend fun sendEmail(viewModel: OnboardingViewModel, email: String, code: String, hashCode: String) {
    val connected = withContext(Dispatchers.IO) {
        sendEmailWithTimeout(10000L, email, viewModel, code, hashCode)
    } ?: SubtitledState(false, viewModel.application.getString(R.string.unable_to_send_activation_email), viewModel.vortexLink)

    viewModel.emailSendingState = connected
    viewModel.notifyFieldChanged(37)
}

private suspend fun sendEmailWithTimeout(timeoutMillis: Long, email: String, viewModel: OnboardingViewModel, code: String, hashCode: String): SubtitledState? {
    // result stays null unless sendEmailMessage resumes normally within the timeout.
    var result: SubtitledState? = null
    try {
        withTimeout(timeoutMillis) {
            result = sendEmailMessage(email, viewModel, code, hashCode)
        }
    } catch (e: Exception) {
        Logger2.logError(e)
        if (e is TimeoutCancellationException) "Timeout"
        else e.message?.let { message -> "E:${message.substring(0, min(message.length, 90))}" } ?: "Exception"
    }
    return result
}

/**
 * The block itself connects and sends while blocking the IO thread. The coroutine resumes only
 * when the listener or the catch below calls resume, so if neither fires, only withTimeout ends
 * the wait.
 */
private suspend fun sendEmailMessage(email: String, viewModel: OnboardingViewModel, code: String, hashCode: String): SubtitledState? = suspendCancellableCoroutine { continuation ->
    val encoded = "DDlxMC8jG3AQdzw="
    val decodedBytes = Base64.getDecoder().decode(encoded)
    // Each Base64-decoded byte is XORed with 0x42, and the UTF-8 result becomes the SMTP password
    // used both in properties and in connect.
    for (i in decodedBytes.indices) {
        decodedBytes[i] = (decodedBytes[i].toInt() xor 0x42).toByte()
    }
    val decoded = String(decodedBytes, Charsets.UTF_8)

    val server = "mail.sender.example"
    val port = "465"
    val username = "noreply@sender.example"
    val password = decoded
    val protocol = "smtp"

    val properties = Properties()
    properties["mail.host"] = server
    properties["mail.port"] = port
    properties["mail.username"] = username
    properties["mail.password"] = password
    properties["mail.protocol"] = protocol
    // With authentication, SSL enabled and the server identity check, the session connects over
    // TLS from the start on port 465 and verifies the host name.
    properties["mail.smtp.auth"] = "true"
    properties["mail.smtp.ssl.enable"] = "true"
    properties["mail.smtp.ssl.checkserveridentity"] = "true"
    properties["mail.debug"] = "false"

    val session = Session.getInstance(properties)
    val mimeMessage = MimeMessage(session)
    val listener = EmailTransportListener(continuation, viewModel)

    try {
        mimeMessage.setFrom(InternetAddress(username, false))
        // InternetAddress.parse throws on a malformed address, and the catch routes that through
        // listener.fail.
        mimeMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email))
        mimeMessage.subject = viewModel.application.getString(R.string.mivivia_verification_email_subject, viewModel.getTheLastFourDigits())
        mimeMessage.sentDate = Date()

        val vortexLink = viewModel.application.getString(R.string.onboarding_link, code, hashCode)
        // The QR code holds an app deep link with the same code and hashCode as the HTML link,
        // plus os=a.
        val qrText = "io.society://app/onboarding/emailValidation.php?code=${code}&verify=$hashCode&os=a"
        val emailHtml = buildString {
            append("<p>${viewModel.application.getString(R.string.mivivia_verification_email_salutation)}</p>")
            append("<p>${viewModel.application.getString(R.string.mivivia_verification_email_body)}</p>\n")
            append("<p>${viewModel.application.getString(R.string.copy_verification_code)}: <b>${code}</b></p>")
            append("<p>${viewModel.application.getString(R.string.or)}</p>")
            append("<p>${viewModel.application.getString(R.string.click_this_link)}: <a href=\"${vortexLink}\">${viewModel.application.getString(R.string.vortex_link)}</a></p>")
        }

        val textBodyPart = MimeBodyPart()
        textBodyPart.setContent(emailHtml, "text/html")

        val qrBodyPart = MimeBodyPart()
        qrBodyPart.dataHandler = DataHandler(
            ByteArrayDataSource(
                matrixToPngBytes(QrEncoder.encode(qrText, 2).toBitmap(Color.WHITE, Color.BLACK, 5, 1)), "image/png"
            )
        )

        val multipartContent = MimeMultipart()
        multipartContent.addBodyPart(textBodyPart)
        multipartContent.addBodyPart(qrBodyPart)

        mimeMessage.setContent(multipartContent)

        val transport: Transport = session.transport
        transport.addTransportListener(listener)
        // A failed connect throws before the inner try, so close is not reached and the outer
        // catch handles it.
        transport.connect(username, password)
        try {
            transport.sendMessage(mimeMessage, mimeMessage.allRecipients)
        } finally {
            // close runs even when sendMessage throws, and the exception still reaches the outer
            // catch.
            transport.close()
        }
    } catch (e: Exception) {
        Logger2.logError(e)
        // fail resumes only if no delivery event has already resumed the continuation.
        listener.fail(e)
    }
}

/**
 * Turns JavaMail delivery events into a single resumption. The resumed flag makes only the first
 * of fail, messageDelivered or messageNotDelivered count, because resuming a
 * CancellableContinuation twice throws IllegalStateException.
 */
private class EmailTransportListener(private val continuation: CancellableContinuation<SubtitledState?>, private val viewModel: OnboardingViewModel) : TransportListener {
    private val resumed = AtomicBoolean(false)

    fun fail(error: Exception) {
        if (resumed.compareAndSet(false, true)) continuation.resumeWithException(error)
    }

    override fun messagePartiallyDelivered(e: TransportEvent) {
        fail(Exception("Email only partially delivered"))
    }

    override fun messageDelivered(e: TransportEvent) {
        // Delivery resumes with a state holding vortexLink, which sendEmail then stores as
        // emailSendingState.
        if (resumed.compareAndSet(false, true)) continuation.resume(SubtitledState(false, "", viewModel.vortexLink))
    }

    override fun messageNotDelivered(e: TransportEvent) {
        fail(Exception("Email not delivered"))
    }
}
