package util

import app.message2.BodyPart
import app.message2.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The instant as the chat log prints it: date and time to the millisecond, in the device's zone.
 */
fun formatTimestamp(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(millis))

/**
 * The message's video parts (type "10", as BodyPart.isVideo reads it).
 */
fun getVideoItems(message: Message): List<BodyPart> = message.getPartsByType("10")
