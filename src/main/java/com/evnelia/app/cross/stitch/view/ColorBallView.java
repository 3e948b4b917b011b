/*
 * Draws one palette entry: a coloured ball icon with a symbol label to its right, plus an optional
 * selection border and a finished or locked badge. The constructor works out an offscreen buffer
 * size from the ball icon and a fixed view size from the requested width. setData paints the ball
 * bitmap, and the setters change the state flags. onDraw redraws the whole entry into the buffer
 * and scales it onto the view. Pressing the view dims it until the finger lifts or leaves.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.util.BitmapUtils;
import com.evnelia.app.cross.stitch.util.ViewUtils;

public class ColorBallView extends View
{
    /**
     * Stays null until setData runs, and onDraw draws nothing until then.
     */
    private Bitmap ballBitmap;
    /**
     * Used as an index into the shared label array, shifted by one.
     */
    public char symbol;
    private Bitmap iconBitmap;
    private Paint paint;
    /**
     * Kept at icon pixel size. onDraw redraws it each frame and then scales it onto the view.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    private boolean selected;
    private boolean finished;
    private boolean locked;
    private RectF roundRect;
    private int cornerRadius;
    private int padding;
    private float textX;
    private float textY;
    private int selectedColor;
    private Bitmap lockedIcon;
    private Bitmap finishedIcon;
    private Rect srcRect;
    private RectF destRect;
    /**
     * Fixed in the constructor; onMeasure reports these values whatever the parent asks.
     */
    private int viewWidth;
    private int viewHeight;

    public ColorBallView(@NonNull Context context)
    {
        this(context, null);
    }

    /**
     * Returns the lock badge's rectangle in view coordinates: its spot in the buffer times the
     * width scale. For example, with a 40 px icon, a 20 px badge and 2 px padding, left is 12 in
     * the buffer. This needs the lock icon to be set.
     */
    public RectF getProtectIconRect()
    {
        float left = (iconBitmap.getWidth() - lockedIcon.getWidth()) / 2 + padding;
        float top = (bufferCanvas.getHeight() - lockedIcon.getHeight()) / 2;
        float right = left + lockedIcon.getWidth();
        float bottom = top + lockedIcon.getHeight();
        float scale = destRect.width() / srcRect.width();
        return new RectF(left * scale, top * scale, right * scale, bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (ballBitmap != null)
        {
            // The buffer is reused, so it is wiped first.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // setData leaves a DST_OVER mode on the shared paint, and without this reset
            // everything below would draw behind existing pixels.
            paint.setXfermode(null);
            // The selection fill covers the whole buffer, and the grey rectangle inset by padding
            // then leaves only a padding-wide coloured border.
            if (selected)
            {
                roundRect.set(0, 0, bufferCanvas.getWidth(), bufferCanvas.getHeight());
                paint.setColor(selectedColor);
                paint.setStyle(Paint.Style.FILL);
                bufferCanvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
            }
            paint.setColor(0xFFECECEC);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            bufferCanvas.drawRoundRect(new RectF(padding, padding, bufferCanvas.getWidth() - padding, bufferCanvas.getHeight() - padding), cornerRadius, cornerRadius, paint);
            paint.setStrokeWidth(0);
            // The label takes the selection colour, so it matches the border.
            if (selected)
            {
                paint.setColor(selectedColor);
            }
            else
            {
                paint.setColor(Color.BLACK);
            }
            paint.setStyle(Paint.Style.FILL);
            bufferCanvas.drawBitmap(ballBitmap, padding, padding, null);
            bufferCanvas.drawText(StitchView.companion.getLabels()[symbol + 1], textX, textY, paint);
            // A finished badge takes precedence over a locked one. Both are centred over the ball
            // and vertically in the buffer.
            if (finished)
            {
                bufferCanvas.drawBitmap(finishedIcon, padding + (iconBitmap.getWidth() - finishedIcon.getWidth()) / 2, (bufferCanvas.getHeight() - finishedIcon.getHeight()) / 2, null);
            }
            else if (locked)
            {
                bufferCanvas.drawBitmap(lockedIcon, padding + (iconBitmap.getWidth() - lockedIcon.getWidth()) / 2, (bufferCanvas.getHeight() - lockedIcon.getHeight()) / 2, null);
            }
            // Filtering smooths the buffer when it is scaled from srcRect to destRect.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bufferBitmap, srcRect, destRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Dims the view to half opacity while pressed. Up, cancel or moving outside restore it, and
     * super still handles clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5F);
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1F);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1F);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ViewUtils.isTouchInsideView(this, event))
                {
                    setAlpha(1F);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setData(int color, char symbol)
    {
        setData(color, symbol, false, false, false);
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows at the next redraw.
     */
    public void setProtected(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        invalidate();
    }

    public ColorBallView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void setData(int color, char symbol, boolean selected, boolean finished, boolean locked)
    {
        // Rebuilds the coloured ball from the icon and the given colour.
        ballBitmap = BitmapUtils.createBallBitmap(iconBitmap, ballBitmap, color, cornerRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // DST_OVER paints black only behind the ball's existing pixels. The rectangle runs
        // cornerRadius past the right edge, so only its left corners appear rounded.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Canvas canvas = new Canvas(ballBitmap);
        canvas.drawRoundRect(new RectF(0, 0, ballBitmap.getWidth() + cornerRadius, ballBitmap.getHeight()), cornerRadius, cornerRadius, paint);
        this.selected = selected;
        this.finished = finished;
        this.symbol = symbol;
        this.locked = locked;
        invalidate();
    }

    public ColorBallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        // No status icons are given, and viewWidth 0 makes the view the same size as the buffer.
        this(context, null, null, null, 0, attrs, defStyleAttr);
    }

    public ColorBallView(@NonNull Context context, Bitmap iconBitmap, Bitmap finishedIcon, Bitmap lockedIcon, int viewWidth)
    {
        this(context, iconBitmap, finishedIcon, lockedIcon, viewWidth, null, 0);
        this.finished = false;
        this.selected = false;
        this.locked = false;
    }

    private ColorBallView(@NonNull Context context, Bitmap iconBitmap, Bitmap finishedIcon, Bitmap lockedIcon, int viewWidth,
                          @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        selectedColor = context.getResources().getColor(R.color.primaryColor);
        this.finishedIcon = finishedIcon;
        this.lockedIcon = lockedIcon;
        if (iconBitmap == null)
        {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_op_colorball);
        }
        this.iconBitmap = iconBitmap;
        // Padding of 1dp around the ball, which also sets the selection border width.
        this.padding = getResources().getDimensionPixelOffset(R.dimen.dimen_1dp);
        // The buffer is the icon plus padding, widened by three fifths of the icon width for the
        // label. For example, a 50 px icon with 3 px padding gives 86 × 56.
        int bufferHeight = this.iconBitmap.getHeight() + padding * 2;
        int bufferWidth = padding * 2 + this.iconBitmap.getWidth() + this.iconBitmap.getWidth() * 3 / 5;
        // A width of 0 means the view is drawn 1:1 with the buffer. Otherwise the height follows
        // the buffer's ratio, so for the 86 × 56 buffer a width of 172 gives 112.
        if (viewWidth == 0)
        {
            this.viewWidth = bufferWidth;
            this.viewHeight = bufferHeight;
            // The parameter is reassigned so destRect below uses the real width.
            viewWidth = bufferWidth;
        }
        else
        {
            this.viewWidth = viewWidth;
            this.viewHeight = viewWidth * bufferHeight / bufferWidth;
        }
        bufferBitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        srcRect = new Rect(0, 0, bufferWidth, bufferHeight);
        destRect = new RectF(0, 0, viewWidth, viewHeight);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        roundRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 40% of the icon width.
        paint.setTextSize(iconBitmap.getWidth() * 0.4F);
        paint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the label between the icon's width and the buffer's right edge: (50 + 86) / 2 =
        // 68 in the example above.
        textX = (iconBitmap.getWidth() + bufferWidth) / 2;
        // Subtracting half of ascent plus descent (ascent is negative) places the baseline so the
        // text is centred vertically on the icon.
        textY = iconBitmap.getHeight() / 2 + padding - (fontMetrics.ascent + fontMetrics.descent) / 2;
    }
}
