/*
 * Gives a text input a maximum length, can turn its keyboard action into a Next button, and reacts
 * when the text reaches the maximum. The constructor reads the maximum and the Next flag from
 * styled attributes. Outside the layout preview it then applies both and attaches a text-change
 * callback. setLimit keeps a filter list of its own in step with the view, and defaultFilters
 * exposes that list.
 */
package io.society.miviVia.android.sdk.customviews

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.listener.AttributeIds
import app.ui.ContextUtils
import app.ui.listeners2.EditorActionHandler
import app.util3.EditTextExtensionsKt.setTextChangedListener
import io.society.R

open class MiviViaEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var limitListener: LimitListener? = null

    private val filters = mutableListOf<InputFilter>()

    /** The input's own filters (its length limit), which a screen restores after replacing them. */
    val defaultFilters: List<InputFilter>
        get() = filters

    @JvmField var limit: Int = 0

    private var imeNextEnabled = false

    init {
        // Indices 1 and 0 are positions in AttributeIds.PAIR_ATTRS, so reordering that array
        // changes which value each read gets; the maximum falls back to the max_text_length
        // integer resource when the attribute is absent.
        context.theme.obtainStyledAttributes(attrs, AttributeIds.PAIR_ATTRS, 0, 0).apply {
            limit =
                getInt(1, context.resources.getInteger(R.integer.max_text_length))
            imeNextEnabled = getBoolean(0, false)
            recycle()
        }
        if (!isInEditMode) {
            if (imeNextEnabled) configureImeNext()
            setLimit(limit)
            setTextChangedListener(this) {
                // Because the length filter stops input at limit, reaching exactly limit is the
                // trigger: with limit 20, the change that produces the 20th character notifies the
                // listener and shows the message.
                if (it.length == limit) {
                    limitListener?.onLimitReached(limit)
                    ContextUtils.showMessage(context, EditTextLimitMessage(this@MiviViaEditText))
                }
            }
        }
    }

    // Puts a length filter for the new limit in front of the existing filters
    fun setLimit(limit: Int) {
        this.limit = limit
        // The length filter from an earlier call is replaced, so only the newest limit is applied
        // to input.
        filters.removeAll { it is InputFilter.LengthFilter }
        filters.add(0, InputFilter.LengthFilter(limit))
        setFilters(filters.toTypedArray())
    }

    fun configureImeNext() {
        setRawInputType(InputType.TYPE_CLASS_TEXT)
        setImeActionLabel(resources.getString(R.string.next), EditorInfo.IME_ACTION_NEXT)
        setImeOptions(EditorInfo.IME_ACTION_NEXT)
        setOnEditorActionListener(EditorActionHandler(this))
    }

    fun setLimitListener(listener: LimitListener) {
        limitListener = listener
    }

    interface LimitListener {
        fun onLimitReached(count: Int)
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
