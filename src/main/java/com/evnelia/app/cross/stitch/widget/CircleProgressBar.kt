/*
 * Draws a ring-shaped progress indicator. A translucent black full circle is drawn as the track,
 * and a white arc is drawn over it with a length that follows progress. Setting progress
 * invalidates the view only when the value actually changes.
 */
package com.evnelia.app.cross.stitch.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evnelia.app.cross.stitch.kotlin.AppSettings

class CircleProgressBar : View {
    private val paint = Paint()
    /**
     * Stroke width is 3 scaled by the app's dp factor; it is used both for the paint and as the
     * inset of the arc bounds.
     */
    private val strokeWidth = 3 * AppSettings.getDpScale()
    private val trackColor = Color.parseColor("#80000000")
    private val arcBounds = RectF()
    var progress = 1f
        set(value) {
            if(value != field) {
                field = value
                invalidate()
            }
        }

    init {
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        // Skip drawing when the view is narrower or shorter than two stroke widths, since the
        // inset bounds would collapse or invert.
        if (width < strokeWidth * 2 || height < strokeWidth * 2) {
            return
        }

        // 背景
        paint.color = trackColor
        // Inset by the stroke width on every side so the stroked ring stays inside the view.
        arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        canvas.drawArc(arcBounds, 0f, 360f, false, paint)

        // 进度
        paint.color = Color.WHITE
        // The sweep ends at 270° (top) for any progress; e.g. progress 0.25 starts at 180° (left)
        // and sweeps 90° clockwise to the top, while 1 draws the full circle.
        canvas.drawArc(arcBounds, 270 - 360 * progress, 360 * progress, false, paint)
    }
}
