package io.society.research.societycamera.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.roundToInt

/**
 * The video camera's view finder: a SurfaceView that measures itself to the preview's aspect
 * ratio (width / height), filling its parent and cropping the overflow.
 */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {

    /** 0 until a preview size is chosen; the view then keeps its measured size. */
    var aspectRatio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
            return
        }
        // The preview ratio is given for landscape; a portrait view uses its inverse.
        val ratio = if (width > height) aspectRatio else 1f / aspectRatio
        if (width < height * ratio) {
            setMeasuredDimension((height * ratio).roundToInt(), height)
        } else {
            setMeasuredDimension(width, (width / ratio).roundToInt())
        }
    }
}
