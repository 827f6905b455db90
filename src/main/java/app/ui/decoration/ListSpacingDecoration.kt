package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the rows of a vertical list: itemMargin above the first row and below every row. */
class ListSpacingDecoration(private val itemMargin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val top = if (parent.getChildAdapterPosition(view) == 0) itemMargin else 0
        outRect.set(itemMargin, top, itemMargin, itemMargin)
    }
}
