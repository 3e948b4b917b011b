/*
 * Dims its whole area except highlight rectangles, keeping the dimmed part as a set of
 * non-overlapping mask rectangles that each addHighlight splits around the new highlight. onDraw
 * fills the mask rectangles at alpha 179 and then draws each highlight, either as a square with a
 * cleared circle or as a plain rectangle, at a highlight alpha that setHighlightAlpha drives
 * during fades. The view must be measured before addHighlight, since the first mask rectangle
 * spans the measured size. The union of the highlights feeds calcTipPosition, and the highlights
 * themselves feed the touch test.
 */
package com.evnelia.app.cross.stitch.tip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 一个可以设置多个透明区域的蒙板
 */
public class TipMaskView extends View {
    private Set highlightRects = new HashSet<>();
    private Set maskRects = new HashSet<>();
    private int viewWidth, viewHeight;
    /**
     * Its alpha byte 0xB3 is 179, matching maxAlpha, so an uncut mask looks the same as the mask
     * rectangles.
     */
    private int maskColor = 0xB3000000;
    private boolean circleMode;
    /**
     * Caps both the mask alpha and the highlight alpha, so highlightAlphaValue stays in 0..179 for
     * percents in 0..1.
     */
    private int maxAlpha = 179;
    private Paint maskPaint = new Paint();
    private Paint highlightPaint;
    /**
     * Union of all highlights; clearHighlights inverts it to (viewWidth, viewHeight, 0, 0), so the
     * first expandBoundary takes the highlight's own edges.
     */
    private Rect boundaryRect;
    private int tipMargin;
    private int highlightAlphaValue;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint cachePaint;
    /**
     * When set, it replaces the highlights in isInsideHighlight; clearHighlights resets it to
     * null.
     */
    private Rect touchableRect;

    public TipMaskView(Context context) {
        super(context, null, 0);
        maskPaint.setStyle(Style.FILL);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(maxAlpha);
        highlightPaint = new Paint();
        highlightPaint.setStyle(Style.FILL);
        highlightPaint.setColor(Color.BLACK);
        boundaryRect = new Rect();
        tipMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        touchableRect = null;
    }

    /**
     * Replaces maskRect with up to four pieces outside highlightRect. For mask (0,0,100,100) and
     * highlight (40,40,60,60) the pieces are (0,0,40,100), (40,0,100,40), (60,40,100,100) and
     * (40,60,60,100).
     */
    private void subtractHighlight(Rect maskRect, Rect highlightRect) {
        if (maskRect.bottom < highlightRect.top || maskRect.right < highlightRect.left
                || maskRect.top > highlightRect.bottom || maskRect.left > highlightRect.right) {
            return;
        }
        // Removed before its edges change, because Rect's hash depends on its coordinates and a
        // mutated entry could no longer be found in the HashSet.
        maskRects.remove(maskRect);
        if (maskRect.left < highlightRect.left) {
            Rect rect = new Rect(maskRect.left, maskRect.top, highlightRect.left, maskRect.bottom);
            // Each step narrows maskRect so later pieces do not overlap earlier ones; what remains
            // at the end is the overlap, and it is dropped.
            maskRect.left = highlightRect.left;
            maskRects.add(rect);
        }
        if (maskRect.top < highlightRect.top) {
            Rect rect = new Rect(maskRect.left, maskRect.top, maskRect.right, highlightRect.top);
            maskRect.top = highlightRect.top;
            maskRects.add(rect);
        }
        if (maskRect.right > highlightRect.right) {
            Rect rect = new Rect(highlightRect.right, maskRect.top, maskRect.right, maskRect.bottom);
            maskRect.right = highlightRect.right;
            maskRects.add(rect);
        }
        if (maskRect.bottom > highlightRect.bottom) {
            Rect rect = new Rect(maskRect.left, highlightRect.bottom, maskRect.right, maskRect.bottom);
            maskRects.add(rect);
        }
    }

    private void expandBoundary(Rect rect) {
        boundaryRect.left = rect.left < boundaryRect.left ? rect.left : boundaryRect.left;
        boundaryRect.top = rect.top < boundaryRect.top ? rect.top : boundaryRect.top;
        boundaryRect.right = rect.right > boundaryRect.right ? rect.right : boundaryRect.right;
        boundaryRect.bottom = rect.bottom > boundaryRect.bottom ? rect.bottom : boundaryRect.bottom;
    }

    /**
     * The first call seeds the mask with the whole measured view, and the loop walks a copy
     * because subtractHighlight changes maskRects. If earlier highlights covered the whole view,
     * the set is empty again and the next call reseeds a full rectangle.
     */
    public void addHighlight(Rect rect) {
        if (maskRects.isEmpty()) {
            maskRects.add(new Rect(0, 0, viewWidth, viewHeight));
        }
        expandBoundary(rect);
        highlightRects.add(rect);
        for (Object o : new HashSet<>(maskRects)) {
            subtractHighlight((Rect) o, rect);
        }
    }

    public void setHighlights(Set rects) {
        clearHighlights();
        for (Object o : rects) {
            addHighlight((Rect) o);
        }
    }

    public void clearHighlights() {
        boundaryRect.set(viewWidth, viewHeight, 0, 0);
        maskRects.clear();
        highlightRects.clear();
        touchableRect = null;
    }

    /**
     * Centers the tip under the highlights, keeping it tipMargin from either side or centering it
     * in the view when it is too wide. Vertically it goes below, else above, else tipMargin from
     * the bottom. With no highlights the bottom is 0 and centerY is viewHeight/2, so the tip is
     * centered.
     */
    public Point calcTipPosition(int tipWidth, int tipHeight) {
        int left = boundaryRect.centerX() - tipWidth / 2;
        if (left < tipMargin) {
            if (tipWidth < viewWidth - tipMargin * 2) {
                left = tipMargin;
            } else {
                left = (viewWidth - tipWidth) / 2;
            }
        } else {
            if (left + tipWidth + tipMargin > viewWidth) {
                if (tipWidth < viewWidth - tipMargin * 2) {
                    left = viewWidth - tipMargin - tipWidth;
                } else {
                    left = (viewWidth - tipWidth) / 2;
                }
            }
        }
        int top = boundaryRect.bottom + tipMargin;
        if (boundaryRect.bottom == 0) {
            top = boundaryRect.centerY() - tipHeight / 2;
        } else if (viewHeight - top < tipHeight + tipMargin) {
            if (boundaryRect.top - tipMargin > tipHeight + tipMargin) {
                top = boundaryRect.top - tipMargin - tipHeight;
            } else {
                top = viewHeight - tipMargin - tipHeight;
            }
        }
        return new Point(left, top);
    }

    /**
     * Edges are excluded, and a touchableRect replaces the highlights rather than adding to them.
     */
    public boolean isInsideHighlight(float x, float y) {
        if (touchableRect != null) {
            if (x > touchableRect.left && x < touchableRect.right && y > touchableRect.top && y < touchableRect.bottom) {
                return true;
            }
        } else {
            for (Object highlightRect : highlightRects) {
                Rect rect = (Rect) highlightRect;
                if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live rectangle, so callers see later changes.
     */
    public Rect getBoundaryRect() {
        return boundaryRect;
    }

    public Point getCenter() {
        return new Point(boundaryRect.centerX(), boundaryRect.centerY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskRects.isEmpty()) {
            canvas.drawColor(maskColor);
        } else {
            for (Object maskRect : maskRects) {
                Rect rect = (Rect) maskRect;
                canvas.drawRect(rect, maskPaint);
            }
            for (Object highlightRect : highlightRects) {
                Rect rect = (Rect) highlightRect;
                if (circleMode) {
                    // The cache is compared on width and height.
                    if (cacheBitmap == null || cacheBitmap.getWidth() != rect.width()
                            || cacheBitmap.getHeight() != rect.height()) {
                        cacheBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                        cacheCanvas = new Canvas(cacheBitmap);
                        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        cachePaint = new Paint();
                        cachePaint.setAntiAlias(true);
                        cachePaint.setStrokeJoin(Join.ROUND);
                        cachePaint.setStrokeCap(Cap.ROUND);
                        cachePaint.setColor(Color.BLACK);
                        cachePaint.setStyle(Style.FILL);
                        cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    }
                    // Paints the square at highlight alpha h, then overlays the bitmap tinted at
                    // 255*(179-h)/(255-h) with a cleared circle. The corners outside the circle
                    // thus composite to the mask's 179, while the circle keeps only h. For h = 89
                    // the tint is 138, and 89 + 138*166/255 is about 179.
                    canvas.drawRect(rect, highlightPaint);
                    // Wipes last frame's tint and circle before redrawing.
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    cacheCanvas.drawColor(Color.argb(255 * (maxAlpha - highlightAlphaValue) / (255 - highlightAlphaValue), 0, 0, 0));
                    // The radius is half the width, so the cutout is a full circle only for square
                    // highlights, such as those TipHomeLayout supplies.
                    cacheCanvas.drawCircle(cacheBitmap.getWidth() / 2f, cacheBitmap.getHeight() / 2f, cacheBitmap.getWidth() / 2f, cachePaint);
                    canvas.drawBitmap(cacheBitmap, rect.left, rect.top, null);
                } else {
                    if (highlightAlphaValue != 0) {
                        canvas.drawRect(rect, highlightPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Leaving circle mode drops the cached bitmap, which the next circle draw rebuilds.
     */
    public void setCircleMode(boolean circleMode) {
        this.circleMode = circleMode;
        if (!circleMode) {
            cacheCanvas = null;
            cacheBitmap = null;
            cachePaint = null;
        }
    }

    /**
     * Maps 0..1 to 0..179 and redraws; 0.5 gives 89.
     */
    public void setHighlightAlpha(float percent) {
        highlightAlphaValue = (int) (percent * maxAlpha);
        highlightPaint.setAlpha(highlightAlphaValue);
        invalidate();
    }

    public void setTouchableRect(Rect rect) {
        touchableRect = rect;
    }
}
