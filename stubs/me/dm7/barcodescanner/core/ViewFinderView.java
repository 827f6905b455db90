// Stand-in for me.dm7.barcodescanner.core.ViewFinderView (barcodescanner core, served by no
// registry): dims the preview outside a centred frame and outlines the frame.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ViewFinderView extends View implements IViewFinder {
    private final Paint mask = new Paint();
    private final Paint border = new Paint();
    private boolean square;
    private Rect framingRect;

    public ViewFinderView(Context context) {
        super(context);
        mask.setColor(Color.argb(0x60, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(6f);
    }

    public void setSquareViewFinder(boolean square) {
        this.square = square;
        framingRect = null;
    }

    @Override
    public Rect getFramingRect() {
        if (framingRect == null && getWidth() > 0 && getHeight() > 0) {
            int w = getWidth() * 3 / 4;
            int h = square ? w : getHeight() * 3 / 4;
            if (square && h > getHeight() * 3 / 4) {
                h = getHeight() * 3 / 4;
                w = h;
            }
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            framingRect = new Rect(left, top, left + w, top + h);
        }
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        framingRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        if (frame == null) return;
        canvas.drawRect(0, 0, getWidth(), frame.top, mask);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mask);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mask);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(frame, border);
    }
}
