/*
 * A text view drawn over a filled quadrilateral in tagBgColor whose bottom-left corner is cut off
 * diagonally. The color comes from the StoreTagText styled attribute or from setTagBgColor, and
 * otherwise the field's default stands.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evnelia.app.cross.stitch.R;

public class StoreTagText extends AppCompatTextView {
    private int tagBgColor = -5748761;
    private Paint paint;
    private Path path;

    public StoreTagText(Context context) {
        this(context, null);
    }

    public StoreTagText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTagText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.StoreTagText, defStyleAttr, 0);
        if (array != null) {
            int count = array.getIndexCount();
            // Only styleable index 0 is read, as a color; other attributes present are ignored.
            for (int i = 0; i < count; i++) {
                int attr = array.getIndex(i);
                if (attr == 0) {
                    tagBgColor = array.getColor(attr, tagBgColor);
                }
            }
            array.recycle();
        }
        paint = new Paint();
        paint.setColor(tagBgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        // The bottom edge stops three fifths of the height from the left, so a 200x50 view gets
        // its diagonal from (30, 50) up to (0, 0).
        path.lineTo(canvas.getHeight() * 3 / 5, canvas.getHeight());
        path.close();
        canvas.drawPath(path, paint);
        // super.onDraw runs after the path, so the text is drawn over the shape.
        super.onDraw(canvas);
    }

    public void setTagBgColor(int tagBgColor) {
        this.tagBgColor = tagBgColor;
        paint.setColor(tagBgColor);
        invalidate();
    }
}
