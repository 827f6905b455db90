/*
 * Drives an ExpandableTextView's height from a ValueAnimator, setting it on each frame to the
 * animated Int value; kinds 0 and 1 both do this, and any other kind ignores updates.
 */
package ui.animation

import android.animation.ValueAnimator
import io.society.common.customviews.expandabletextview.ExpandableTextView

class AnimatorUpdateHandler : ValueAnimator.AnimatorUpdateListener {
	private val kind: Int
	private val target: Any

	/**
	 * Kinds 0 and 1 reach the height branches.
	 */
	constructor(target: ExpandableTextView, kind: Int) {
		this.kind = kind
		this.target = target
	}

	override fun onAnimationUpdate(animator: ValueAnimator) {
		when (kind) {
			0 -> {
				val view = target as ExpandableTextView
				view.setHeight(animator.animatedValue as Int)
			}
			1 -> {
				val view = target as ExpandableTextView
				view.setHeight(animator.animatedValue as Int)
			}
		}
	}
}
