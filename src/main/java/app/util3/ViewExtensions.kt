@file:JvmName("ViewExtensions")

package app.util3

import android.view.View

// The Kotlin call form of ViewExtensionsKt's helpers: Kotlin callers write view.setGone() etc.

fun View.setGone() = ViewExtensionsKt.setGone(this)

fun View.setVisible() = ViewExtensionsKt.setVisible(this)

fun View.setInvisible() = ViewExtensionsKt.setInvisible(this)

fun View.fadeIn() = ViewExtensionsKt.fadeIn(this, 0, 0, 3)
