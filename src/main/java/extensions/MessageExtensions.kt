package extensions

import android.graphics.Bitmap
import app.message2.Message
import app.util3.BitmapExtensionsKt

/**
 * The message's text, as Message.toText assembles it from its parts.
 */
fun getText(message: Message): String = message.toText()

/**
 * The bitmap as JPEG bytes at BitmapExtensionsKt's default quality (50); the bitmap is recycled.
 */
fun Bitmap.toBytes(): ByteArray = BitmapExtensionsKt.toBytes(this, 50)

/** The bitmap as JPEG bytes at the given quality; the bitmap is recycled. */
fun Bitmap.toBytes(quality: Int): ByteArray = BitmapExtensionsKt.toBytes(this, quality)

/** The message's text as the input shows it when the message is taken back for editing. */
fun Message.toReadableText(): String = toText()
