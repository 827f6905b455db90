package io.society.viewmodels.chat

import android.content.Context
import android.net.Uri
import app.media.ImageFetchCoroutine
import app.media.ImagePicker2

/**
 * The bytes of the picked image at the uri (a content uri through its resolver, else downloaded),
 * read on the IO dispatcher by ImageFetchCoroutine; null when they can't be read.
 */
suspend fun ImagePicker2.openStream(context: Context, uri: Uri): ByteArray? =
    ImageFetchCoroutine(this, context, uri)() as ByteArray?
