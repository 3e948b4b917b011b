/*
 * Draws a placeholder banner image in a slot sized like an ad banner. The width comes from the
 * parent and the height from the ad manager's banner height. show() and hide() toggle visibility
 * and report the change to an optional listener. The first show() also decodes the bitmap, which
 * is then kept. onDraw crops the bitmap to the view's aspect ratio and stretches the crop over the
 * whole view.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.ad.base.AdManager;

public class AdvBgView extends View {

    private Bitmap bgBitmap;

    private int viewWidth;
    private int viewHeight;

    private VisibilityListener listener;

    public void hide() {
        setVisibility(GONE);
        if (this.listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (this.listener != null) {
            listener.onVisibilityChanged(true);
        }
        if (bgBitmap == null) {
            // Decoded only on the first show(), after the listener has been told. Later calls
            // reuse the same bitmap.
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_op_banner_noad);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the view is measured with a nonzero height and show() has loaded
        // the bitmap. The height check also keeps the division by viewHeight below from dividing
        // by zero.
        if (viewHeight == 0 || bgBitmap == null) {
            return;
        }

        RectF bound = new RectF(0, 0, viewWidth, viewHeight);
        Rect subSrc = new Rect();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Compares aspect ratios by cross-multiplying; this is true when the view is wider than
        // the bitmap. The crop then keeps the full width and the bottom rows. For a 1000x200
        // bitmap in a 1080x160 view, the crop height is 1000 * 160 / 1080 = 148, so rows 52 to 200
        // are kept.
        if (viewWidth * bgBitmap.getHeight() > bgBitmap.getWidth() * viewHeight) {
            subSrc.set(0, bgBitmap.getHeight() - bgBitmap.getWidth() * viewHeight / viewWidth, bgBitmap.getWidth(), bgBitmap.getHeight());
        } else {
            // Otherwise the full height is kept and equal margins are trimmed from left and right.
            // For a 1000x200 bitmap in a 400x160 view, 200 * 400 / 160 = 500, so the margin is
            // (1000 - 500) / 2 = 250.
            int margin = (bgBitmap.getWidth() - bgBitmap.getHeight() * viewWidth / viewHeight) / 2;
            subSrc.set(margin, 0, bgBitmap.getWidth() - margin, bgBitmap.getHeight());
        }

        // Adds anti-aliasing and bitmap filtering to drawing on this canvas, so the scaled crop is
        // smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bgBitmap, subSrc, bound, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec and any layout height. It always matches the banner
        // height the ad manager reports for this context.
        viewHeight = AdManager.getBuilder().getBannerHeight(getContext());
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public AdvBgView(Context context) {
        this(context, null);
    }

    public AdvBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean shown);
    }

}
