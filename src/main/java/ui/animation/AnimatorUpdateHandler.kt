package ui.animation

import android.animation.ValueAnimator
import com.google.android.exoplayer2.ui.b_2
import io.society.common.customviews.expandabletextview.ExpandableTextView

class AnimatorUpdateHandler : ValueAnimator.AnimatorUpdateListener {
	private val kind: Int
	private val target: Any

	/**
	 * Only kinds 0 and 1 reach the height branches. Any other kind routes to the b_2 branch.
	 */
	constructor(target: ExpandableTextView, kind: Int) {
		this.kind = kind
		this.target = target
	}

	constructor(target: com.google.android.exoplayer2.ui.b_2) {
		kind = 2
		this.target = target
	}

	override fun onAnimationUpdate(animator: ValueAnimator) {
		when (kind) {
			0 -> {
				val view = target as ExpandableTextView
				// animatedValue is cast to Int, so this animator must produce ints.
				view.setHeight(animator.animatedValue as Int)
			}
			1 -> {
				val view = target as ExpandableTextView
				view.setHeight(animator.animatedValue as Int)
			}
			else -> {
				val playerView = target as b_2
				// Here the value is cast to Float, so this animator must produce floats.
				playerView.j2 = animator.animatedValue as kotlin.Float
				playerView.invalidate(playerView.f)
			}
		}
	}
}
