/*
 * Wraps a fixed string as a no-argument function that returns it on each call.
 */
package io.society.ui.conversation.normal

class StringProvider(
    private val value: String
) : Function0<String> {
    override fun invoke(): String = value
}
