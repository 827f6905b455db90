/*
 * Extends RecyclerView so the over-scroll effect appears only when the content is larger than the
 * view. The constructor reads attribute index 0 of AttributeIds.colorAttrs into scrollAxis. After
 * every layout, when scrollAxis is 1, the over-scroll mode is set from the layout manager's
 * orientation and the scroll range.
 */
package io.society.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.core.view.ViewCompat
import ui.signet.AttributeIds

class CustomRecyclerView constructor(
        context: Context, attr: AttributeSet?
) : RecyclerView(context, attr, 0) {

    // When 1, the over-scroll mode follows whether the content overflows the view
    val scrollAxis: Int

    init {
        val ta = context.obtainStyledAttributes(attr, AttributeIds.colorAttrs)
        // Records the attribute data so layout inspection tools can show where these values came
        // from.
        ViewCompat.saveAttributeDataForStyleable(
                this, context, AttributeIds.colorAttrs, attr, ta, 0, 0
        )

        // Defaults to 1 when the attribute is absent, so the overflow check is on unless a layout
        // sets another value.
        scrollAxis = if (ta.hasValue(0)) ta.getInt(0, 1) else 1

        // The TypedArray must be recycled once its values are read.
        ta.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val lManager = layoutManager
        // A null layout manager or any other type throws, so a supported manager must be set
        // before the first layout pass.
        val orientation = when (lManager) {
            is LinearLayoutManager -> lManager.orientation
            is GridLayoutManager -> lManager.orientation
            is StaggeredGridLayoutManager -> lManager.orientation
            else -> throw IllegalArgumentException(
                    "Using CustomRecycler with unsupported LayoutManager"
            )
        }

        if (scrollAxis == 1) {
            setOverScrollMode(
                    when (orientation) {
                        // For example, a range of 1200 in a 1080-pixel-wide view gives ALWAYS,
                        // while a range of 800 gives NEVER.
                        RecyclerView.HORIZONTAL -> if (computeHorizontalScrollRange() > width) {
                            View.OVER_SCROLL_ALWAYS
                        } else {
                            View.OVER_SCROLL_NEVER
                        }
                        // The same comparison uses height for vertical lists.
                        RecyclerView.VERTICAL -> if (computeVerticalScrollRange() > height) {
                            View.OVER_SCROLL_ALWAYS
                        } else {
                            View.OVER_SCROLL_NEVER
                        }
                        else -> return
                    }
            )
        }
    }
}
