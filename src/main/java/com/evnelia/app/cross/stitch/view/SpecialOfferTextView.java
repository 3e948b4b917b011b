/*
 * A text view that draws a diagonal line over its text after the normal drawing, from the left
 * edge lineOffset below the top to the right edge lineOffset above the bottom, in a fixed color
 * with a stroke width of the 2dp dimension.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.creative.cross.stitch.relaxing.game.R;

public class SpecialOfferTextView extends AppCompatTextView {
    private Paint linePaint;
    private int lineOffset;

    public SpecialOfferTextView(Context context) {
        this(context, null);
    }

    public SpecialOfferTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialOfferTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(-7274435);
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_2dp));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        lineOffset = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the line lies over the text; in a 120x60 view with a 24 px
        // offset it runs from (0, 24) to (120, 36).
        canvas.drawLine(0, lineOffset, canvas.getWidth(), canvas.getHeight() - lineOffset, linePaint);
    }
}
