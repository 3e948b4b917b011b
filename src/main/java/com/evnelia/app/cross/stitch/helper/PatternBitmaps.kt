/*
 * Builds the preview bitmap for a pattern picture. It can crop the source to the pixels of one
 * outline colour plus a margin, then enlarge each source pixel into a square cell sized from the
 * screen width. The result is drawn in one of three styles, chosen by the picture's state flags.
 * Helpers find the bounding box of a boolean mask, convert to gray with a per-colour cache, blend
 * a stitch texture with a border mask, and tint that blend per colour through a ColorMatrix. Each
 * helper writes into a new ARGB_8888 bitmap.
 */
package com.evnelia.app.cross.stitch.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import androidx.core.graphics.createBitmap
import androidx.core.graphics.get
import androidx.core.graphics.scale
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.util.ViewUtils
import kotlin.math.max
import com.evnelia.app.cross.stitch.model.Picture

object PatternBitmaps {
    private var patternIds: Array<Int> = arrayOf(
        R.drawable.pattern3,
    )

    /**
     * Returns the inclusive bounding box of true cells as Rect(left, top, right, bottom), so
     * width() and height() are one less than the cell span. The area needs at least one row, and
     * every row must be as long as row 0. If no cell is true, all four edges stay 0. Example:
     * trues at row 1 col 3 and row 2 col 1 give top 1, bottom 2, left 1, right 3.
     */
    fun findBoundingRect(area: Array<BooleanArray>): Rect {
        val h = area.size
        val w = area[0].size
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        // The first true cell in row-major order fixes top and seeds left and right with its
        // column.
        EXIT@ for (i in 0 until h) {
            for (j in 0 until w) {
                if (area[i][j]) {
                    left = j
                    right = j
                    top = i
                    bottom = i
                    break@EXIT
                }
            }
        }

        // Scanning each row from the right makes the first hit that row's rightmost true cell, so
        // right can widen here; left moves only if that cell lies left of the seed.
        LOOP_BOTTOM@ for (i in h - 1 downTo top) {
            for (j in w - 1 downTo 0) {
                if (area[i][j]) {
                    if (j < left) {
                        left = j
                    }
                    if (j > right) {
                        right = j
                    }

                    bottom = i
                    break@LOOP_BOTTOM
                }
            }
        }

        // Only columns outside the current left and right need checking, and rows are limited to
        // top..bottom because no true cell lies outside them.
        LOOP_LEFT@ for (j in 0 until left) {
            for (i in top..bottom) {
                if (area[i][j]) {
                    left = j
                    break@LOOP_LEFT
                }
            }
        }

        LOOP_RIGHT@ for (j in w - 1 downTo right + 1) {
            for (i in top..bottom) {
                if (area[i][j]) {
                    right = j
                    break@LOOP_RIGHT
                }
            }
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * Blends a pattern mask with a background mask pixel by pixel. The background is rescaled to
     * the pattern size only when the widths differ. The pattern's green channel becomes the output
     * alpha and scales its blue channel. The background's excess of red over green drives output
     * red, and the remaining background red goes to output green.
     */
    fun blendPattern(srcPattern: Bitmap, bgBitmap: Bitmap): Bitmap {
        var patternBitmap = srcPattern
        var bgBitmap = bgBitmap
        val w = patternBitmap.width
        val h = patternBitmap.height
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        if (w != bgBitmap.width) {
            bgBitmap = bgBitmap.scale(w, h)
        }
        for (y in 0 until h) {
            for (x in 0 until w) {
                val patternColor = patternBitmap.getPixel(x, y)
                val bgColor = bgBitmap.getPixel(x, y)
                val patternAlpha = Color.green(patternColor)
                val a = patternAlpha
                val b = Color.blue(patternColor)
                // Example: pattern green 128, blue 200; background red 200, green 184. Then g =
                // 16/64 = 0.25, r = 127*0.25 = 31, g2 = 127*200/255 - 31 = 68, blue = 200*128/255
                // = 100, giving argb(128, 31, 68, 100).
                val g = (Color.red(bgColor) - Color.green(bgColor)).coerceAtLeast(0).toFloat() / 64.0f
                val r = ((255 - patternAlpha) * g).toInt()
                val g2 = (255 - patternAlpha) * Color.red(bgColor) / 255 - r
                result.setPixel(x, y, Color.argb(a, r, g2, b * patternAlpha / 255))
            }
        }
        return result
    }

    /**
     * Pixels exactly equal to Color.TRANSPARENT are skipped and stay empty in the new bitmap.
     * Every other pixel becomes opaque gray, with results cached by source colour so each distinct
     * colour is computed once.
     */
    fun toGrayscale(srcBitmap: Bitmap): Bitmap {
        val w = srcBitmap.width
        val h = srcBitmap.height
        val result = createBitmap(w, h, Bitmap.Config.ARGB_8888)


        val m = HashMap<Int, Int>()
        for (i in 0 until h) {
            for (j in 0 until w) {
                val color = srcBitmap.getPixel(j, i)
                if (color != Color.TRANSPARENT) {
                    if (m.containsKey(color)) {
                        result.setPixel(j, i, m[color]!!)
                    } else {
                        val d = toGray(color)
                        result.setPixel(j, i, d)
                        m[color] = d
                    }
                }
            }
        }
        return result
    }

    fun toGray(color: Int): Int {
        // Integer luma with 30/59/11 percent weights; adding 50 rounds to the nearest value, and
        // the source alpha is dropped. Example: pure red gives (255*30 + 50)/100 = 77, so opaque
        // (77, 77, 77).
        val q = ((Color.red(color) * 30) + (Color.green(color) * 59) + (Color.blue(color) * 11) + 50) / 100
        return Color.argb(255, q, q, q)
    }

    fun tintBitmap(bitmap: Bitmap, tint: Int): Bitmap {
        val dstBm = createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val matrix = ColorMatrix()
        // In each row the fourth column multiplies the source alpha, so an opaque pixel gains
        // (tint channel - 50). Example: tint red 200 and pixel (10, 20, 30, 255) give R' = 10 + 20
        // + 30 + 150 = 210. The last row sets output alpha to a constant 255.
        matrix.set(
            floatArrayOf(
                1f, 1f, 1f, (Color.red(tint) - 50) / 255f, 0f,
                0.7490196f, 1f, 1f, (Color.green(tint) - 50) / 255f, 0f,
                0f, 1f, 1f, (Color.blue(tint) - 50) / 255f, 0f,
                0f, 0f, 0f, 0f, 255f,
            )
        )
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        Canvas(dstBm).drawBitmap(bitmap, 0f, 0f, paint)
        return dstBm
    }

    /**
     * Each source pixel becomes one cell of cellSize by cellSize pixels in the result. offX and
     * offY map cropped coordinates back to outline coordinates and stay 0 when no crop is made.
     */
    fun buildPatternBitmap(context: Context, picture: Picture, bitmap: Bitmap, outline: Bitmap?, color: Int): Bitmap {
        var pw = bitmap.width
        var ph = bitmap.height
        var srcBitmap = bitmap
        var offX = 0
        var offY = 0
        // Cropping happens only with an outline and a colour other than white. The source bitmap
        // is read at outline coordinates, so it must cover the found box.
        if (outline != null && color != Color.WHITE) {
            val w = outline.width
            val h = outline.height
            val area = Array(h) {
                val row = BooleanArray(w)
                for (x in 0 until w) {
                    row[x] = outline.getPixel(x, it) == color
                }
                row
            }

            val rect = findBoundingRect(area)
            pw = rect.width() + 1
            ph = rect.height() + 1
            // The margin is 8 percent of the longer side, using integer division. Example: a box
            // spanning 50 by 30 pixels gives m = 4, so the crop is 58 by 38 and offX = rect.left -
            // 4.
            val m = max(pw, ph) * 8 / 100
            pw += m * 2
            ph += m * 2
            srcBitmap = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888)
            offX = rect.left - m
            offY = rect.top - m

            for (y in rect.top..rect.bottom) {
                val dstY = y - rect.top + m
                // Destination x is x - rect.left + m. Only pixels of the chosen colour are copied;
                // the margin and all other pixels stay transparent.
                val dstX0 = m - rect.left
                for (x in rect.left..rect.right) {
                    if (area[y][x]) {
                        srcBitmap.setPixel(x + dstX0, dstY, bitmap[x, y])
                    }
                }
            }
        }

        // Example, not a large screen: 1080 px wide and pw 58 give 540/58 = 9, plus 1 makes 10, so
        // the result is 580 by 380.
        val cellSize = if (ViewUtils.isLargeScreen(context)) {
            (context.resources.displayMetrics.widthPixels / 3) / pw
        } else {
            (context.resources.displayMetrics.widthPixels / 2) / pw
        } + 1
        val w = pw * cellSize
        val h = ph * cellSize

        val result = createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint().also { it.style = Paint.Style.FILL }
        // The grayscale copy is drawn scaled by cellSize through the matrix. Turning filtering off
        // keeps each cell a hard-edged block.
        val patternBitmap = toGrayscale(srcBitmap)
        val matrix = Matrix().also { it.setScale(cellSize.toFloat(), cellSize.toFloat()) }
        // With already-filled state and an outline, a tiled background gets one tinted stitch tile
        // per cell, then a faint gray overlay. With empty-fill state, the background is tiled and
        // the gray is drawn at full alpha. Otherwise only the gray is drawn over transparency.
        if (picture.hasFlag(Picture.STATE_HAS_ALREADY_FILLS) && outline != null) {
            val patternMask = BitmapFactory.decodeResource(context.resources, R.drawable.pattern3)
                .scale(cellSize, cellSize)
            val borderMask = BitmapFactory.decodeResource(context.resources, R.drawable.ic_blank_outline5)
                .scale(cellSize, cellSize)
            // The blended tile is built once per call at cell size. tintMasks then caches one
            // tinted copy per source colour.
            val blendMask = blendPattern(patternMask, borderMask)

            val bgRes = BitmapFactory.decodeResource(context.resources, R.drawable.bg_piece5)
            paint.shader = BitmapShader(bgRes, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            canvas.drawRect(Rect(0, 0, result.width, result.height), paint)
            val tintMasks = HashMap<Int, Bitmap>(32)
            for (y in 0 until ph) {
                for (x in 0 until pw) {
                    val ox = x + offX
                    val oy = y + offY
                    // Cells whose outline pixel has the chosen colour are skipped and keep the
                    // background. Cells mapped outside the outline, such as the margin, are drawn.
                    if (ox in 0 until outline.width && oy in 0 until outline.height &&
                        outline.getPixel(ox, oy) == color
                    ) {
                        continue
                    }
                    val colorIndex = srcBitmap.getPixel(x, y)
                    val tintMask = tintMasks.getOrPut(colorIndex) {
                        tintBitmap(blendMask, colorIndex)
                    }
                    canvas.drawBitmap(tintMask, (x * cellSize).toFloat(), (y * cellSize).toFloat(), null)
                }
            }
            paint.isFilterBitmap = false
            // An alpha of 51 out of 255 draws the gray overlay at about 20 percent opacity.
            paint.alpha = 51
            canvas.drawBitmap(patternBitmap, matrix, paint)
        } else if (picture.hasFlag(Picture.STATE_HAS_EMPTY_FILLS)) {
            val r2 = BitmapFactory.decodeResource(context.resources, R.drawable.bg_piece5)
            paint.shader = BitmapShader(r2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            canvas.drawRect(Rect(0, 0, result.width, result.height), paint)
            paint.shader = null
            paint.isFilterBitmap = false
            canvas.drawBitmap(patternBitmap, matrix, paint)
        } else {
            paint.isFilterBitmap = false
            canvas.drawBitmap(patternBitmap, matrix, paint)
        }
        return result
    }


}
