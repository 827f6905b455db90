/*
 * Shares the signet image through the system share chooser. shareSignet fetches the signet bytes
 * at the requested size and writes them to a cache file named from title and name. It then sends
 * the resulting uri, with the disclosure text, as a PNG attachment. ShareSignetCoroutine wraps
 * that call as a suspend function taking a CoroutineScope, so it can serve as a coroutine block.
 */
package app.contracts2

import android.content.Intent
import android.view.View
import app.format.FormatUtils
import app.intent.CacheHelper
import app.interactors2.getSignetBytes
import io.society.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun ShareContractBase.shareSignet(
    card: View,
    width: Int,
    height: Int,
    title: String,
    name: String,
    disclosure: String
) {
    val context = card.context
    val signetImageBytesWithBorder =
        interactor.getSignetBytes(width, height)
            ?: return commandListener.showError(context.getString(R.string.error_with_arg, context.getString(R.string.no_signet_available)))

    val fileName = FormatUtils.formatName(title, name)
    val uri = CacheHelper.writeToCache(context, fileName, signetImageBytesWithBorder)

    Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra(Intent.EXTRA_TEXT, disclosure)
        putExtra(Intent.EXTRA_STREAM, uri)

        context.startActivity(Intent.createChooser(this, context.getString(R.string.share)))
    }
}

/** The share button's launch block (signet.SignetClickListener): it runs shareSignet on the card. */
class ShareSignetCoroutine(
    private val card: View,
    private val contract: ShareContractBase,
    private val width: Int,
    private val height: Int,
    private val title: String,
    private val name: String,
    private val disclosure: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        contract.shareSignet(card, width, height, title, name, disclosure)
}
