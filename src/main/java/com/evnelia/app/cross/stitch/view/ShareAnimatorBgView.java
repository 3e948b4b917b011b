/*
 * Paints the backdrop for the share animation: a repeated tile pattern in new mode or a single
 * background bitmap otherwise, then a faint copy of the pixel bitmap stretched over the whole
 * view. The bitmaps and paints are decoded once in init. The setters only store values and do not
 * invalidate, so callers must trigger a redraw.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;

public class ShareAnimatorBgView extends View {
    private boolean newMode;
    private Bitmap backgroundBitmap, pixelBitmap;
    private Paint tilePaint, alphaPaint;

    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    public ShareAnimatorBgView(Context context) {
        this(context, null);
    }

    public ShareAnimatorBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareAnimatorBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);

        tilePaint = new Paint();
        tilePaint.setShader(new BitmapShader(
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_piece5),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        alphaPaint = new Paint();
        // An alpha of 35 out of 255 keeps the stretched pixel image faint over the backdrop.
        alphaPaint.setAlpha(35);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dstRect.set(0, 0, getWidth(), getHeight());
        if (newMode) {
            canvas.drawRect(dstRect, tilePaint);
        } else {
            // A view narrower than the bitmap gets it unscaled from the top-left corner, and the
            // rest is cropped.
            if (getWidth() < backgroundBitmap.getWidth()) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            } else {
                // Otherwise the source uses the full bitmap width and a height matching the view's
                // aspect: a 720-wide bitmap in a 1080x1920 view gives a 720x1280 source, scaled up
                // to fill the view.
                srcRect.set(0, 0, backgroundBitmap.getWidth(),
                        backgroundBitmap.getWidth() * getHeight() / getWidth());
                canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, null);
            }
        }

        if (pixelBitmap != null) {
            // The whole pixel bitmap is stretched to the view bounds, so each source pixel covers
            // a block of the view.
            srcRect.set(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());
            canvas.drawBitmap(pixelBitmap, srcRect, dstRect, alphaPaint);
        }
    }

    public void setNewMode(boolean newMode) {
        this.newMode = newMode;
    }

    public void setPixelBitmap(Bitmap pixelBitmap) {
        this.pixelBitmap = pixelBitmap;
    }
}
