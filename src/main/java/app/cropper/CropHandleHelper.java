/*
 * Moves one edge or corner of a crop rectangle during a drag, keeping it within minimum and
 * maximum sizes, inside a containing rectangle and, when an aspect ratio is given, at that ratio.
 * The constructor records the grabbed handle and the offset from the touch point to it, using size
 * limits and a rectangle taken from props. Each adjust method takes a proposed coordinate for one
 * side, softens overshoot by shifting touchOffset, snaps, clamps size, then applies aspect limits
 * before writing that side into rect. The fit methods reshape a rectangle to the ratio about its
 * center and slide it back inside the container.
 */
package app.cropper;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.theartofdev.edmodo.cropper.f_2;

import app.camera.capture.HandleUtils;
import app.math.MathUtils;

public final class CropHandleHelper
{
  static {
    new Matrix();
  }

  public final float minWidth;
  public final float minHeight;
  public final float maxWidth;
  public final float maxHeight;
  /**
   * Offset from the touch point to the grabbed handle; the adjust methods change it whenever a
   * proposed side overshoots a bound.
   */
  public final PointF touchOffset = new PointF();

  /**
   * Raw handle type, mapped through HandleUtils.ordinal to pick which offset components to record.
   */
  public final int handleType;

  public static float computeSlope(float px, float py, float qx, float qy) {
    // Horizontal change over vertical change between the two points; for example (0,0) to (2,4)
    // gives 0.5. When py equals qy the float division yields infinity or NaN rather than throwing.
    return (qx - px)/(qy - py);
  }

  public void adjustBottom(RectF rect, float newBottom, RectF containingRect, int bottomLimit, float round, float aspect, boolean left, boolean right) {

    // Dragging past the limit only moves the edge part of the way
    if (newBottom > bottomLimit) {
      // softClamp's result replaces newBottom, and touchOffset.y drops by that result's overshoot
      // past bottomLimit divided by 1.1.
      float newOffsetY = MathUtils.softClamp(newBottom, bottomLimit, 1.05f, (float)bottomLimit);
      touchOffset.y -= (newOffsetY - (float)bottomLimit) / 1.1f;
      newBottom = newOffsetY;
    }

    if (newBottom > containingRect.bottom) {
      // Overshooting the container also pulls touchOffset.y back by half the overshoot; 20 past
      // the bottom moves it by 10.
      touchOffset.y -= (newBottom - containingRect.bottom) / 2f;
    }

    // Snap to the bounds when close enough
    if (containingRect.bottom - newBottom < round) {
      // The difference turns negative once newBottom passes the container, so with a nonnegative
      // round this step also clamps any overshoot to containingRect.bottom.
      newBottom = containingRect.bottom;
    }

    // The minimum is applied before the maximum, so if minHeight exceeded maxHeight the maximum
    // would win.
    if (newBottom - rect.top < this.minHeight) {
      newBottom = rect.top + this.minHeight;
    }

    if (newBottom - rect.top > this.maxHeight) {
      newBottom = rect.top + this.maxHeight;
    }

    // Snapping again after the size limits keeps an edge that those limits moved near the bound on
    // the bound.
    if (containingRect.bottom - newBottom < round) {
      newBottom = containingRect.bottom;
    }

    // Height times aspect is the width the rectangle will get, so height is bounded by the width
    // limits; for example top 0, aspect 2 and maxWidth 300 cap newBottom at 150, but never past
    // containingRect.bottom.
    if (aspect > 0f) {
      if ((newBottom - rect.top) * aspect < this.minWidth) {
        newBottom = Math.min(containingRect.bottom, rect.top + this.minWidth / aspect);
      }

      if ((newBottom - rect.top) * aspect > this.maxWidth) {
        newBottom = Math.min(containingRect.bottom, rect.top + this.maxWidth / aspect);
      }

      // When both horizontal sides may move, the resulting width may not exceed the container
      // width; otherwise only the flagged side is kept from crossing its container edge.
      if (left && right) {
        newBottom = Math.min(containingRect.bottom, Math.min(newBottom, rect.top + containingRect.width() / aspect));
      } else {
        if (left && rect.right - (newBottom - rect.top) * aspect < containingRect.left) {
          newBottom = Math.min(containingRect.bottom, rect.top + (rect.right - containingRect.left) / aspect);
        }

        if (right && (newBottom - rect.top) * aspect + rect.left > containingRect.right) {
          newBottom = Math.min(newBottom, Math.min(containingRect.bottom, rect.top + (containingRect.right - rect.left) / aspect));
        }
      }
    }

    rect.bottom = newBottom;
  }

  public void adjustLeft(RectF rect, float newLeft, RectF containingRect, float round, float aspect, boolean top, boolean bottom) {

    // Dragging past the view edge only moves the edge part of the way
    if (newLeft < 0f) {
      newLeft /= 1.05f;
      touchOffset.x -= newLeft / 1.1f;
    }

    if (newLeft < containingRect.left) {
      touchOffset.x -= (newLeft - containingRect.left) / 2f;
    }

    // Snap to the bounds when close enough
    if (newLeft - containingRect.left < round) {
      newLeft = containingRect.left;
    }

    if (rect.right - newLeft < this.minWidth) {
      newLeft = rect.right - this.minWidth;
    }

    if (rect.right - newLeft > this.maxWidth) {
      newLeft = rect.right - this.maxWidth;
    }

    if (newLeft - containingRect.left < round) {
      newLeft = containingRect.left;
    }

    // Width divided by aspect is the resulting height, so width is bounded by the height limits;
    // no result goes left of containingRect.left.
    if (aspect > 0f) {
      if ((rect.right - newLeft) / aspect < this.minHeight) {
        newLeft = Math.max(containingRect.left, rect.right - this.minHeight * aspect);
      }

      if ((rect.right - newLeft) / aspect > this.maxHeight) {
        newLeft = Math.max(containingRect.left, rect.right - this.maxHeight * aspect);
      }

      // When both vertical sides may move, the implied height is capped at the container height;
      // otherwise only the flagged side is kept inside.
      if (top && bottom) {
        newLeft = Math.max(newLeft, Math.max(containingRect.left, rect.right - containingRect.height() * aspect));
      } else {
        if (top && rect.bottom - (rect.right - newLeft) / aspect < containingRect.top) {
          newLeft = Math.max(containingRect.left, rect.right - (rect.bottom - containingRect.top) * aspect);
        }

        if (bottom && (rect.right - newLeft) / aspect + rect.top > containingRect.bottom) {
          newLeft = Math.max(newLeft, Math.max(containingRect.left, rect.right - (containingRect.bottom - rect.top) * aspect));
        }
      }
    }

    rect.left = newLeft;
  }

  /**
   * Insets both sides equally so width becomes height times aspect, then slides it horizontally
   * inside the container. A 200×100 rect at left 0 with aspect 1.5 is inset by 25 to 25..175, and
   * a container left of 30 shifts it to 30..180. A negative inset widens it.
   */
  public void fitWidthToAspect(RectF result, RectF containingRect, float aspect) {
    float hInset = (result.width() - result.height() * aspect)*0.5f;
    result.inset(hInset, 0f);
    if (result.left < containingRect.left) {
      result.offset(containingRect.left - result.left, 0f);
    }

    if (result.right > containingRect.right) {
      result.offset(containingRect.right - result.right, 0f);
    }
  }

  public void adjustRight(RectF rect, float newRight, RectF containingRect, int rightLimit, float round, float aspect, boolean top, boolean bottom) {

    // Dragging past the limit only moves the edge part of the way
    if (newRight > rightLimit) {
      // Same softening as adjustBottom, applied along x against rightLimit.
      float newOffsetX = MathUtils.softClamp(newRight, rightLimit, 1.05f, rightLimit);
      touchOffset.x -= (newOffsetX - rightLimit) / 1.1f;
      newRight = newOffsetX;
    }

    if (newRight > containingRect.right) {
      touchOffset.x -= (newRight - containingRect.right) / 2f;
    }

    // Snap to the bounds when close enough
    if (containingRect.right-newRight < round) {
      newRight = containingRect.right;
    }

    if (newRight - rect.left < this.minWidth) {
      newRight = rect.left + this.minWidth;
    }

    if (newRight - rect.left > this.maxWidth) {
      newRight = rect.left + this.maxWidth;
    }

    if (containingRect.right-newRight < round) {
      newRight = containingRect.right;
    }

    if (aspect > 0f) {
      if ((newRight - rect.left) / aspect < this.minHeight) {
        newRight = Math.min(containingRect.right, rect.left + this.minHeight * aspect);
      }

      // For example left 100, proposed right 400, aspect 2, maxHeight 120: the implied height of
      // 150 is too tall, so right becomes 100 + 240 = 340, or less if the container ends sooner.
      if ((newRight - rect.left) / aspect > this.maxHeight) {
        newRight = Math.min(containingRect.right, rect.left + this.maxHeight * aspect);
      }

      if (top && bottom) {
        newRight = Math.min(containingRect.right, Math.min(newRight, rect.left + containingRect.height() * aspect));
      } else {
        if (top && rect.bottom - (newRight - rect.left) / aspect < containingRect.top) {
          newRight = Math.min(containingRect.right, rect.left + (rect.bottom - containingRect.top) * aspect);
        }

        if (bottom && (newRight - rect.left) / aspect + rect.top > containingRect.bottom) {
          newRight = Math.min(newRight, Math.min(containingRect.right, rect.left + (containingRect.bottom - rect.top) * aspect));
        }
      }
    }

    rect.right = newRight;
  }

  public void adjustTop(RectF rect, float newTop, RectF containingRect, float round, float aspect, boolean left, boolean right) {

    // Dragging past the view edge only moves the edge part of the way
    if (newTop < 0f) {
      // Mirrors adjustLeft on the y axis: -21 becomes -20 and touchOffset.y rises by about 18.2,
      // then by half of any remaining overshoot of containingRect.top.
      newTop /= 1.05f;
      touchOffset.y -= newTop / 1.1f;
    }

    if (newTop < containingRect.top) {
      touchOffset.y -= (newTop - containingRect.top) / 2f;
    }

    // Snap to the bounds when close enough
    if (newTop - containingRect.top < round) {
      newTop = containingRect.top;
    }

    if (rect.bottom - newTop < this.minHeight) {
      newTop = rect.bottom - this.minHeight;
    }

    if (rect.bottom - newTop > this.maxHeight) {
      newTop = rect.bottom - this.maxHeight;
    }

    if (newTop - containingRect.top < round) {
      newTop = containingRect.top;
    }

    // Height times aspect is the resulting width, so the top is held where that width stays within
    // minWidth..maxWidth and not above containingRect.top.
    if (aspect > 0f) {
      if ((rect.bottom - newTop) * aspect < this.minWidth) {
        newTop = Math.max(containingRect.top, rect.bottom - this.minWidth / aspect);
      }

      if ((rect.bottom - newTop) * aspect > this.maxWidth) {
        newTop = Math.max(containingRect.top, rect.bottom - this.maxWidth / aspect);
      }

      if (left && right) {
        newTop = Math.max(newTop, Math.max(containingRect.top, rect.bottom - containingRect.width() / aspect));
      } else {
        if (left && rect.right - (rect.bottom - newTop) * aspect < containingRect.left) {
          newTop = Math.max(containingRect.top, rect.bottom - (rect.right - containingRect.left) / aspect);
        }

        if (right && (rect.bottom - newTop) * aspect + rect.left > containingRect.right) {
          newTop = Math.max(newTop, Math.max(containingRect.top, rect.bottom - (containingRect.right - rect.left) / aspect));
        }
      }
    }

    rect.top = newTop;
  }

  /**
   * Vertical counterpart of fitWidthToAspect: height becomes width over aspect. A rect 150 wide
   * and 200 tall with aspect 1.5 is inset 50 at top and bottom to 100 tall, then shifted
   * vertically into the container.
   */
  public void fitHeightToAspect(RectF result, RectF containingRect, float aspect) {
    result.inset(0f, (result.height() - result.width() / aspect)*0.5f);
    if (result.top < containingRect.top) {
      result.offset(0f, containingRect.top - result.top);
    }

    if (result.bottom > containingRect.bottom) {
      result.offset(0f, containingRect.bottom - result.bottom);
    }
  }

  /**
   * Adding touchOffset to the touch point (x, y) gives the handle's own coordinates. Edge handles
   * leave the axis they do not control at zero.
   */
  public CropHandleHelper(int type, f_2 props, float x, float y) {
    this.handleType = type;
    this.minWidth = props.d();
    this.minHeight = props.c();
    this.maxWidth = props.b();
    this.maxHeight = props.a();
    RectF rect = props.e();
    // Ordinals outside 0..8 match no case and leave both offsets at zero.
    switch (HandleUtils.ordinal(this.handleType)) {
      case 0: // top-left corner
        this.touchOffset.x = rect.left - x;
        this.touchOffset.y = rect.top - y;
        break;
      case 1: // top-right corner
        this.touchOffset.x = rect.right - x;
        this.touchOffset.y = rect.top - y;
        break;
      case 2: // bottom-left corner
        this.touchOffset.x = rect.left - x;
        this.touchOffset.y = rect.bottom - y;
        break;
      case 3: // bottom-right corner
        this.touchOffset.x = rect.right - x;
        this.touchOffset.y = rect.bottom - y;
        break;
      case 4: // left edge
        this.touchOffset.x = rect.left - x;
        this.touchOffset.y = 0f;
        break;
      case 5: // top edge
        this.touchOffset.x = 0f;
        this.touchOffset.y = rect.top - y;
        break;
      case 6: // right edge
        this.touchOffset.x = rect.right - x;
        this.touchOffset.y = 0f;
        break;
      case 7: // bottom edge
        this.touchOffset.x = 0f;
        this.touchOffset.y = rect.bottom - y;
        break;
      case 8: // center
        this.touchOffset.x = rect.centerX() - x;
        this.touchOffset.y = rect.centerY() - y;
        break;
    }
  }
}
