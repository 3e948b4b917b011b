/*
 * Turns a small bitmap, one pixel per stitch, into an AVC video of the pattern being stitched.
 * Each pixel becomes a cellSize square tile tinted with that pixel's color on an offscreen canvas;
 * renderAndSave reveals cells in the order list, writes a frame every 100 cells, then fills the
 * rest and appends hold, crossfade and ending frames. Callers construct it, call prepare or
 * prepareFromPath, setOrder, setOutputPath and setListener, then startRender, which renders on a
 * background executor. Status returns through a Handler: 10000 start, 100001 complete, 100002
 * error, any other value progress in thousandths.
 */
package com.evnelia.app.cross.stitch.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.util.DesBase64Codec;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.VideoEncoder;
import com.ixtafen.img_loader.thread.Priority;
import executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternVideoExporter {
    private Bitmap sourceBitmap, canvasBitmap, scaledPattern, scaledOutline, patternBitmap, outlineBitmap;
    private int rowCount, columnCount, cellSize, width, height;
    private ExportListener listener;
    /**
     * Raw list of Integer cell indices in row-major form, row * columnCount + column, giving the
     * stitching order.
     */
    private List order;
    /**
     * cancelled is true whenever no render is running; startRender clears it and a successful
     * render sets it again. Both flags are volatile because the caller's thread writes them while
     * the render thread reads them.
     */
    private volatile boolean cancelled = true, showWatermark = true;
    private Handler handler;
    /**
     * Maps an ARGB color to its tinted cell tile; tiles are cellSize pixels wide, so prepare
     * clears this whenever the size may change.
     */
    private Map colorCache;
    private Canvas canvas;
    private Context context;
    private String outputPath;
    private boolean useMask;
    /**
     * Indexed [row][column]. With useMask false, the false cells are drawn before the first
     * stitching frame; with useMask true, only the true cells are filled in after the order list.
     */
    private boolean[][] mask;
    private boolean useBgPiece = false;

    public PatternVideoExporter(Context context) {
        this.context = context;
        loadResources();
    }

    /**
     * patternBitmap comes from a decrypted raw resource; an IOException leaves it null, and
     * prepare scales it, so prepare needs this decode to have succeeded.
     */
    private void loadResources() {
        colorCache = new HashMap<>();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.pattern);
            byte[] buffer = DesBase64Codec.decryptStream(inputStream);
            patternBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
        } catch (IOException ignore) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }


        Bitmap blankOutline = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_blank_outline5);
        Bitmap outLine = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern3);
        // outlineBitmap is the blend of two drawables and serves as the cell tile when useBgPiece
        // is set.
        outlineBitmap = PatternBitmaps.INSTANCE.blendPattern(outLine, blankOutline);
    }

    /**
     * Runs on the Handler's looper thread. Every message calls listener without a null check, so
     * setListener must come before startRender. The values 1 and 1000 sent by renderAndSave fall
     * to the default branch as progress.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                listener.onStart();
                break;
            case 100001:
                listener.onComplete();
                break;
            case 100002:
                listener.onError();
                break;
            default:
                listener.onProgress(msg.what);
                break;
        }
        return true;
    }

    /**
     * Probes the device by configuring an AVC encoder with surface input at the screen size, 4
     * Mbit/s, 10 fps and a keyframe every 5 s; any exception while creating or configuring it
     * yields false. The export itself uses the size from prepare, which can differ from the screen
     * size probed here.
     */
    public static boolean isVideoEncodingSupported(Context context) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 4000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // Creating the input surface exercises surface-input support; both surface and
                // codec are released at once.
                android.view.Surface surface = codec.createInputSurface();
                if (surface != null) {
                    surface.release();
                }
            } finally {
                codec.release();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void renderAndSave(Bitmap bg) {
        // Frames go to a .temp sibling that is renamed to outputPath only on success, so a failed
        // or cancelled export leaves no partial file at outputPath.
        String temp = outputPath + ".temp";
        File file = new File(temp);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        // total is the progress denominator; it stays 0 when handler is null, and every division
        // by it sits behind the same null check. For 250 ordered cells, total is 250 / 100 + 51 =
        // 53, and the first stitching frame reports 1 * 1000 / 53 = 18.
        int count = 0, lastProgress = 0, total = 0;
        if (handler != null) {
            handler.sendEmptyMessage(10000);
            // one progress step per frame written while stitching, plus the closing frames
            total = order.size() / 100 + 51;
        }

        VideoEncoder encoder = null;
        try {
            encoder = VideoEncoder.create(temp, width, height);

            // used marks cells already drawn so the fill-in passes after the order loop skip them.
            boolean[][] used = new boolean[rowCount][columnCount];
            boolean bgPiece = useBgPiece;

            Rect bgSource = new Rect();

            Rect bgDist = new Rect(0, 0, width, height);
            Paint bgPaint = new Paint();
            Bitmap bgBitmap = null;
            if (bgPiece) {
                bgPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_piece5), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
                // Picks a top-left crop of bg with the output's aspect ratio: the exact output
                // size when the image is larger in both dimensions, otherwise the largest such
                // region. For a 720x1280 image and 1100x1760 output, 720*1760 is not more than
                // 1100*1280, so the crop is 720x1152, which is then scaled to the output.
                if (bgBitmap.getWidth() > width && bgBitmap.getHeight() > height) {
                    bgSource.set(0, 0, width, height);
                } else if (bgBitmap.getWidth() * height > width * bgBitmap.getHeight()) {
                    bgSource.set(0, 0, width * bgBitmap.getHeight() / height, bgBitmap.getHeight());
                } else {
                    bgSource.set(0, 0, bgBitmap.getWidth(), bgBitmap.getWidth() * height / width);
                }
            }

            Bitmap share_ic_watermarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_ic_watermarker);
            // Places the watermark flush against the bottom-right corner.
            int watermark_x = width - share_ic_watermarker.getWidth();
            int watermark_y = height - share_ic_watermarker.getHeight();


            Bitmap ending = BitmapFactory.decodeResource(context.getResources(), R.drawable.csjoy_ending);

            Rect endingSrc = new Rect(0, 0, ending.getWidth(), ending.getHeight());
            Rect endingDist = new Rect();

            // The ending image is centred at its own size when it fits inside the output;
            // otherwise it is scaled, keeping its aspect ratio, to four fifths of the limiting
            // dimension. For 1100x1760 output and a 1200x800 image, the width limits it: 880x586
            // placed at (110, 587).
            if (width > ending.getWidth() && height > ending.getHeight()) {
                int left = (width - ending.getWidth()) / 2;
                int top = (height - ending.getHeight()) / 2;
                endingDist.set(left, top, left + ending.getWidth(), top + ending.getHeight());
            } else {
                int tempHeight;
                int tempWidth;
                if (width * ending.getHeight() > ending.getWidth() * height) {
                    tempHeight = 4 * height / 5;
                    tempWidth = ending.getWidth() * tempHeight / ending.getHeight();
                } else {
                    tempWidth = 4 * width / 5;
                    tempHeight = ending.getHeight() * tempWidth / ending.getWidth();
                }
                int left = (width - tempWidth) / 2;
                int top = (height - tempHeight) / 2;
                endingDist.set(left, top, left + tempWidth, top + tempHeight);

            }
            // The optional cover frame shows bg stretched over the whole output and reports
            // progress 1.
            if (bg != null) {
                Canvas bgCanvas = encoder.beginFrame();
                bgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                bgCanvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, width, height), null);
                if (showWatermark) {
                    bgCanvas.drawBitmap(share_ic_watermarker, watermark_x, watermark_y, null);
                }
                encoder.endFrame(bgCanvas);
                if (handler != null) {
                    handler.sendEmptyMessage(1);

                }
            }


            // Clears tiles left on the shared canvas by an earlier render before any cell is
            // drawn.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (mask != null && !useMask) {
                for (int i = 0; i < mask.length; i++) {
                    boolean[] booleans = mask[i];
                    for (int i1 = 0; i1 < booleans.length; i1++) {
                        if (!booleans[i1]) {
                            drawCell(i, i1);
                            used[i][i1] = true;
                        }
                    }
                }
            }


            // Shows the background with only the cells pre-drawn above, or with none.
            Canvas bgCanvas = encoder.beginFrame();

            if (bgPiece) {
                bgCanvas.drawRect(bgDist, bgPaint);
            } else {
                bgCanvas.drawBitmap(bgBitmap, bgSource, bgDist, null);
            }
            bgCanvas.drawBitmap(canvasBitmap, 0, 0, null);


            if (showWatermark) {
                bgCanvas.drawBitmap(share_ic_watermarker, watermark_x, watermark_y, null);
            }
            encoder.endFrame(bgCanvas);
            // idx / columnCount is the row and idx % columnCount the column: with 50 columns,
            // index 137 is row 2, column 37.
            for (int i = 0; i < order.size(); i++) {
                int idx = (Integer) order.get(i);
                int x = idx / columnCount;
                int y = idx % columnCount;
                drawCell(x, y);
                used[x][y] = true;

                // Frames and cancel checks happen at i = 0, 100, 200, and so on, so the first
                // frame shows a single stitched cell and a cancel takes effect within 100 cells.
                if (i % 100 == 0) {
                    if (cancelled) {
                        // On cancel, the encoder is finished, the temp file removed and the error
                        // message sent instead of complete.
                        encoder.finishEncoding();
                        file.delete();
                        if (handler != null) {
                            handler.sendEmptyMessage(100002);
                        }
                        return;
                    }
                    bgCanvas = encoder.beginFrame();

                    if (bgPiece) {
                        bgCanvas.drawRect(bgDist, bgPaint);
                    } else {
                        bgCanvas.drawBitmap(bgBitmap, bgSource, bgDist, null);
                    }
                    bgCanvas.drawBitmap(canvasBitmap, 0, 0, null);

                    if (showWatermark) {
                        bgCanvas.drawBitmap(share_ic_watermarker, watermark_x, watermark_y, null);
                    }
                    encoder.endFrame(bgCanvas);

                    if (handler != null) {
                        count++;
                        int newProgress = (count * 1000 / total);
                        if (newProgress != lastProgress) {
                            handler.sendEmptyMessage(newProgress);
                            lastProgress = newProgress;
                        }
                    }
                }
            }

            // Cells left over after the order list are drawn without a frame of their own, so the
            // following hold frames show the finished picture at once.
            if (useMask && mask != null) {
                for (int i = 0; i < rowCount; i++) {
                    for (int i1 = 0; i1 < columnCount; i1++) {
                        if (!used[i][i1] && mask[i][i1]) {
                            drawCell(i, i1);
                            used[i][i1] = true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < rowCount; i++) {
                    for (int i1 = 0; i1 < columnCount; i1++) {
                        if (!used[i][i1]) {
                            drawCell(i, i1);
                            used[i][i1] = true;
                        }
                    }
                }
            }


            // Twenty frames hold the completed pattern.
            for (int i = 0; i < 20; i++) {
                bgCanvas = encoder.beginFrame();
                bgCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (bgPiece) {
                    bgCanvas.drawRect(bgDist, bgPaint);
                } else {
                    bgCanvas.drawBitmap(bgBitmap, bgSource, bgDist, null);
                }
                bgCanvas.drawBitmap(canvasBitmap, 0, 0, null);

                if (showWatermark) {
                    bgCanvas.drawBitmap(share_ic_watermarker, watermark_x, watermark_y, null);
                }
                encoder.endFrame(bgCanvas);

                if (handler != null) {
                    count++;
                    int newProgress = (count * 1000 / total);
                    if (newProgress != lastProgress) {
                        handler.sendEmptyMessage(newProgress);
                        lastProgress = newProgress;
                    }
                }
            }


            // Ten crossfade frames with alpha 0, 25, 51 … 229: the picture fades out at 255 -
            // alpha while a dark overlay and the ending image fade in at alpha. With the tiled
            // background, bgPaint is not faded and only the overlay covers it.
            Paint blendPaint = new Paint();
            for (int i = 0; i < 10; i++) {
                int alpha = i * 255 / 10;
                blendPaint.setAlpha(255 - alpha);
                Canvas endingCanvas = encoder.beginFrame();
                endingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                endingCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                if (bgPiece) {
                    endingCanvas.drawRect(bgDist, bgPaint);
                } else {
                    endingCanvas.drawBitmap(bgBitmap, bgSource, bgDist, blendPaint);
                }

                endingCanvas.drawBitmap(canvasBitmap, 0, 0, blendPaint);

                if (showWatermark) {
                    endingCanvas.drawBitmap(share_ic_watermarker, watermark_x, watermark_y, blendPaint);
                }
                blendPaint.setAlpha(alpha);

                // The overlay has the same RGB as the opaque 0xFF181419 fill of the closing
                // frames, so the fade lands on that background.
                endingCanvas.drawColor(Color.argb(alpha, 24, 20, 25));
                endingCanvas.drawBitmap(ending, endingSrc, endingDist, blendPaint);
                encoder.endFrame(endingCanvas);
                if (handler != null) {
                    count++;
                    int newProgress = (count * 1000 / total);
                    if (newProgress != lastProgress) {
                        handler.sendEmptyMessage(newProgress);
                        lastProgress = newProgress;
                    }
                }
            }

            // Twenty closing frames show only the ending image on the opaque dark fill.
            for (int i = 0; i < 20; i++) {
                bgCanvas = encoder.beginFrame();
                bgCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                bgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                bgCanvas.drawColor(0xFF181419);
                bgCanvas.drawBitmap(ending, endingSrc, endingDist, null);
                encoder.endFrame(bgCanvas);

                if (handler != null) {
                    count++;
                    int newProgress = (count * 1000 / total);
                    if (newProgress != lastProgress) {
                        handler.sendEmptyMessage(newProgress);
                        lastProgress = newProgress;
                    }
                }
            }

            // Final progress of 1000; the frame count alone stays at or below it, because ceil(n /
            // 100) + 50 frames never exceed n / 100 + 51.
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }

            encoder.finishEncoding();
        } catch (Exception e) {
            // Any exception finishes the encoder where possible, removes the temp file and sends
            // the error message.
            if (encoder != null) {
                try {
                    encoder.finishEncoding();
                } catch (Exception ignore) {
                }
            }
            if (file.exists()) file.delete();
            if (handler != null) {
                handler.sendEmptyMessage(100002);
            }
            return;
        }

        // A cancel that arrives after the last 100-cell check still discards the finished temp
        // file, without sending any message.
        if (cancelled) {
            if (file.exists()) file.delete();
        } else {
            new File(temp).renameTo(new File(outputPath));
            if (handler != null) {
                handler.sendEmptyMessage(100001);
            }
            // Restores the idle state that startRender expects to clear.
            cancelled = true;
        }

    }

    public interface ExportListener {
        void onStart();

        void onComplete();

        void onError();

        void onProgress(int progress);
    }

    /**
     * Only sets the flag; the render thread reacts at its next 100-cell check or when it finishes.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * i is the row and j the column, so the source pixel is read at (x = j, y = i) and the tile
     * drawn at (j * cellSize, i * cellSize). The tile is the outline when useBgPiece is set and
     * the pattern otherwise; the cache key is the color alone, so prepare must run again after
     * changing useBgPiece.
     */
    public void drawCell(int i, int j) {
        int color = sourceBitmap.getPixel(j, i);
        Bitmap bitmap = (Bitmap) colorCache.get(color);
        if (bitmap == null) {
            if (useBgPiece) {
                bitmap = PatternBitmaps.INSTANCE.tintBitmap(scaledOutline, color);
            } else {
                bitmap = PatternBitmaps.INSTANCE.tintBitmap(scaledPattern, color);
            }
            colorCache.put(color, bitmap);
        }
        canvas.drawBitmap(bitmap, j * cellSize, i * cellSize, null);
    }

    public void setUseMask(boolean useMask) {
        this.useMask = useMask;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }


    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    public void setMask(boolean[][] mask) {
        this.mask = mask;
    }

    public void setUseBgPiece(boolean useBgPiece) {
        this.useBgPiece = useBgPiece;
    }

    /**
     * Also creates the Handler on the calling thread's Looper, so this must be called on a thread
     * that has one, and listener callbacks run on that thread.
     */
    public void setOrder(List order) {
        this.order = order;
        this.handler = new Handler(this::handleMessage);
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Returns false only for a null bitmap. Sizing compares the screen's ratio with the pattern's
     * shorter-to-longer side ratio: for a 1080x2340 screen and a pattern 50 wide and 80 tall, 0.46
     * is not greater than 0.625, so cellSize = 1080 / 50 + 1 = 22 and the output is 1100x1760.
     */
    public boolean prepare(Bitmap bitmap) {
        if (bitmap == null) return false;
        sourceBitmap = bitmap;
        rowCount = sourceBitmap.getHeight();
        columnCount = sourceBitmap.getWidth();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int min = Math.min(rowCount, columnCount);
        int max = Math.max(rowCount, columnCount);
        float screenRatio = (float) screenWidth / screenHeight;
        float patternRatio = (float) min / max;
        if (screenRatio > patternRatio) {
            cellSize = screenHeight / max + 1;
        } else {
            cellSize = screenWidth / min + 1;
        }


        width = cellSize * columnCount;
        height = cellSize * rowCount;

        // Rounds each side up to an even number, e.g. 21 * 51 = 1071 becomes 1072; the extra pixel
        // column or row stays transparent on the canvas.
        width += width % 2;
        height += height % 2;
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        scaledPattern = Bitmap.createScaledBitmap(patternBitmap, cellSize, cellSize, true);
        scaledOutline = Bitmap.createScaledBitmap(outlineBitmap, cellSize, cellSize, true);
        // Drops tiles cached for an earlier cellSize.
        colorCache.clear();
        return true;
    }

    public boolean prepareFromPath(String path) {
        return prepare(FileHelper.loadBitmap(path));
    }

    /**
     * Does nothing unless setOrder, setOutputPath and a successful prepare have happened; bg may
     * be null to skip the cover frame.
     */
    public void startRender(final Bitmap bg) {
        if (order != null && outputPath != null && canvas != null) {
            cancelled = false;
            // renderAndSave runs on the executor's worker thread, not on the caller's.
            TaskExecutor.Companion.executeNetwork(() -> {
                renderAndSave(bg);
            }, Priority.RUN_NOW);
        }
    }
}
