@file:JvmName("CommunityIdentity")

package views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a list row into this parent without attaching it (the adapters' view holders). */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)
