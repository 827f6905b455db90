package app.media

import android.content.Intent
import android.net.Uri
import app.ui2.BaseFragment

/**
 * The picked image's compressed copy in internal storage ([InternalUriCoroutine]), under the name
 * the signet customizer's step calls on the fragment it runs from (updateNewTempQrCoroutine).
 */
suspend fun BaseFragment.internalUriCoroutine(intent: Intent, uriHolder: ImagePicker): Uri =
    InternalUriCoroutine(this, intent, uriHolder)()
