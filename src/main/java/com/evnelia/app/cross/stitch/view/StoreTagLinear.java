/*
 * A LinearLayout that paints a filled tag shape behind its children: a rectangle whose left side
 * narrows to a point at mid-height, tagPadding in from the left. Nothing is painted until setColor
 * gives a nonzero color.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.creative.cross.stitch.relaxing.game.R;

public class StoreTagLinear extends LinearLayout {

    private int color = 0;
    private Paint paint;
    private Path path;
    private int tagPadding;

    public StoreTagLinear(Context context) {
        this(context, null);
    }

    public StoreTagLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTagLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
        tagPadding = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Color 0 is fully transparent, so the shape is skipped; the path is drawn before
        // super.dispatchDraw, so the children sit on top.
        if (color != 0) {
            path.reset();
            path.moveTo(tagPadding, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(tagPadding, canvas.getHeight());
            // The left edge runs from (tagPadding, bottom) to (0, mid-height) and, on close, back
            // to (tagPadding, 0), forming the point.
            path.lineTo(0, canvas.getHeight() / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
        super.dispatchDraw(canvas);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setPadding(int padding) {
        // This overload only changes the depth of the point and does not invalidate; the new value
        // is used on the next draw.
        this.tagPadding = padding;
    }
}
