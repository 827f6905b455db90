package app.ui

import androidx.recyclerview.widget.RecyclerView

// The horizontal list's edges as extensions (their bodies are AppUtils.isAtEnd/isAtStart), the
// form the chat's swipe callback calls them in.

/** True when the list cannot scroll further to its end. */
fun RecyclerView.isAtEnd(): Boolean = AppUtils.isAtEnd(this)

/** True when the list cannot scroll further back to its start. */
fun RecyclerView.isAtStart(): Boolean = AppUtils.isAtStart(this)
