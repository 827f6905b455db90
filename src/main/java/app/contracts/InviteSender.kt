/*
 * Invites a list of contacts through one of two channels, chosen per contact. It runs as a
 * coroutine in contractScope and first shows a plural-aware sending message. Contacts with signets
 * receive in-app salutations through Navigator, after a checkLoggedIn call. All other contacts'
 * emails go into one ACTION_SEND intent. That intent carries a subject, a randomly chosen HTML
 * body, an optional QR-code image, and is shown in a chooser.
 */
package app.contracts

import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.core.content.ContextCompat
import app.message.ContactItem
import app.endpoint.Signet
import app.events.CommandListener
import io.society.R
import kotlinx.coroutines.launch
import app.salutation.Navigator
import app.contracts2.ShareContractBase
import app.intent.CacheHelper
import app.ui.ContextUtils
import java.util.Collections

class InviteSender(commandListener: CommandListener) : ShareContractBase(commandListener, null, 2) {

    fun sendInvites(context: Context, items: List<ContactItem>) = contractScope.launch {

        ContextUtils.showMessage(context) {
            context.resources.getQuantityText(R.plurals.sending_invite, items.size).toString()
        }

        val mailRecipients = ArrayList<String>()
        val messageRecipients = ArrayList<Signet>()

        // A contact with signets contributes only those signets and its emails are skipped, so
        // each contact is reached through one channel only.
        for (item in items) {
            if (item.hasSignets())
                messageRecipients.addAll(item.signets)
            else
                mailRecipients.addAll(item.emails)
        }

        if (messageRecipients.isNotEmpty()) {

            interactor.miviVia.checkLoggedIn()
            Navigator.INSTANCE.sendSalutations(messageRecipients, false, false, null)
        }

        // Returning here skips the mail intent, for example when every contact had signets.
        if (mailRecipients.isEmpty())
            return@launch

        val backgroundColor = ContextCompat.getColor(context, R.color.background)
        val contentColor = ContextCompat.getColor(context, R.color.colorPrimary)

        val qrBytes = interactor.createQrCode(backgroundColor, contentColor)

        // The uri stays null when createQrCode returns null, and the intent is then sent without
        // an image attachment.
        val uri = qrBytes?.let {

            CacheHelper.createShareUri(
                    context,
                    "io.society" + context.getString(
                            R.string.file_provider_name),
                    it
            )
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/image"

        // A single address goes in the To field. Two or more go to BCC, so recipients do not see
        // each other's addresses.
        if (mailRecipients.size == 1) {

            intent.putExtra(Intent.EXTRA_EMAIL, mailRecipients.toTypedArray())
        }
        else {

            intent.putExtra(Intent.EXTRA_BCC, mailRecipients.toTypedArray())
        }

        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.email_invite_subject))

        val messages = listOf(
                R.string.email_body_1, R.string.email_body_2, R.string.email_body_3
        ).toMutableList()

        // Shuffling and then taking the first entry picks one of the three bodies at random. That
        // body is formatted with the two store links.
        Collections.shuffle(messages)

        val html = context.getString(
                messages.first(),
                context.getString(R.string.googleLink),
                context.getString(R.string.iOSLink))

        intent.putExtra(Intent.EXTRA_HTML_TEXT,
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))

        // The same spanned text is supplied as both the HTML extra and the plain text extra.
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))

        if (uri != null)
            intent.putExtra(Intent.EXTRA_STREAM, uri)

        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.send_invite)))
    }
}
