/*
 * Turns a picture region into an enlarged cross-stitch preview and builds the coloured tiles used
 * for it. transferPixel takes either the whole bitmap or, given a mask, only the pixels whose mask
 * colour matches, cropped with a margin around the box from computeMinArea. It then scales each
 * pixel to a square cell and layers a tiled background, stitch tiles from createPattern and
 * getRgbBitmap, and a grey copy from generateGrayBitmap. getColorsBitmap tints tiles from eight
 * corner images that createPattern(Context) decodes once and keeps, with the tile width and
 * height, in this object's fields.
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

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.R
import com.evnelia.app.cross.stitch.model.Picture
import com.evnelia.app.cross.stitch.util.ViewUtils

import kotlin.math.max

object StitchHelper {

    /**
     * Table built by createPattern(Context), indexed [corner][x][y], with 12 ints per pixel. It
     * stays null until the first build.
     */
    private var patterns: Array<Array<Array<IntArray>>>? = null
    /**
     * Tile size of the corner images. createPattern(Context) sets it and getColorsBitmap reads it,
     * so it is zero until the table exists.
     */
    private var width = 0
    private var height = 0
    /**
     * Position in res read by res2. res2 resets it to 0 when it runs past the end but never
     * advances it.
     */
    var index = 0
    var res = arrayOf(R.drawable.pattern3)

    /**
     * Finds the inclusive bounding box of the true cells, so right and bottom are the last marked
     * column and row, not one past them. An all-false grid gives Rect(0, 0, 0, 0), the same as a
     * single marked top-left cell. area[0] is read first, so an empty grid throws. Example: in a
     * 3×4 grid with (row 1, col 2) and (row 2, col 0) marked, the scans give top 1, bottom 2, left
     * 0 and right 2.
     */
    fun computeMinArea(area: Array<BooleanArray>): Rect {
        val rows = area.size
        val cols = area[0].size
        val lastRow = rows - 1
        val lastCol = cols - 1
        var top = 0
        var left = 0
        var right = 0
        var bottom = 0
        var found = false
        // first marked cell, scanning rows from the top
        outer@ while (top < rows) {
            for (x in 0 until cols) {
                if (area[top][x]) {
                    // These values seed bottom, left and right from the first hit, so the later
                    // scans only ever widen them.
                    bottom = top
                    left = x
                    right = x
                    found = true
                    break@outer
                }
            }
            top++
        }
        if (!found) {
            return Rect(0, 0, 0, 0)
        }
        // last row holding a marked cell, scanning rows from the bottom
        outer@ for (y in lastRow downTo top) {
            // The scan runs right to left, so the first hit in the lowest marked row is that row's
            // rightmost cell.
            for (x in lastCol downTo 0) {
                if (area[y][x]) {
                    if (x < left) {
                        left = x
                    }
                    if (x > right) {
                        right = x
                    }
                    bottom = y
                    break@outer
                }
            }
        }
        // leftmost column holding a marked cell
        outer@ for (x in 0 until left) {
            for (y in top..bottom) {
                if (area[y][x]) {
                    left = x
                    break@outer
                }
            }
        }
        // rightmost column holding a marked cell
        outer@ for (x in lastCol downTo right + 1) {
            for (y in top..bottom) {
                if (area[y][x]) {
                    right = x
                    break@outer
                }
            }
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * Returns a bitmap of width·scale by height·scale, covering the whole bitmap or the masked
     * area plus margin. The picture's flags choose how it is painted. bitmap must cover the mask's
     * bounding box, because pixels are copied at the same coordinates.
     */
    fun transferPixel(context: Context, picture: Picture, bitmap: Bitmap, areaMask: Bitmap?, maskColor: Int = Color.WHITE): Bitmap {
        var source: Bitmap
        var height: Int
        var width: Int
        var maskOffsetX = 0
        var maskOffsetY = 0
        // A white maskColor skips cropping just like a missing mask does, and the whole bitmap is
        // used.
        if (areaMask == null || maskColor == Color.WHITE) {
            source = bitmap
            width = source.width
            height = source.height
        } else {
            val maskHeight = areaMask.height
            val maskWidth = areaMask.width
            val area = Array(maskHeight) { BooleanArray(maskWidth) }
            for (row in 0 until maskHeight) {
                for (col in 0 until maskWidth) {
                    area[row][col] = areaMask.getPixel(col, row) == maskColor
                }
            }
            val minArea = computeMinArea(area)
            val areaWidth = minArea.right - minArea.left + 1
            val areaHeight = minArea.bottom - minArea.top + 1
            // The margin is 8% of the longer side, rounded down: a 100×50 area gets 8 px, giving a
            // 116×66 crop. The offsets go negative when the area touches an edge, and the bounds
            // check in the stitch loop allows for that.
            val margin = (max(areaWidth, areaHeight) * 8) / 100
            maskOffsetX = minArea.left - margin
            maskOffsetY = minArea.top - margin
            width = areaWidth + margin * 2
            height = areaHeight + margin * 2
            val cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            var top = minArea.top
            val bottom = minArea.bottom
            while (top <= bottom) {
                val y = (top - minArea.top) + margin
                var left = minArea.left
                while (true) {
                    val right = minArea.right
                    if (left > right) {
                        break
                    }
                    if (area[top][left]) {
                        // Only matching cells are copied, and the rest stay transparent (0).
                        cropped.setPixel(left + (margin - minArea.left), y, bitmap.getPixel(left, top))
                    }
                    if (left == right) {
                        break
                    }
                    left++
                }
                if (top == bottom) {
                    break
                }
                top++
            }
            source = cropped
        }
        // Cells are sized so the crop spans about a third of the screen width on large screens and
        // half on others. Adding 1 after integer division keeps scale at least 1. Example: 1080
        // px, normal screen, width 116 gives 540 / 116 = 4, plus 1 = 5.
        val scale = (if (ViewUtils.isLargeScreen(context)) {
            (context.resources.displayMetrics.widthPixels / 3) / width
        } else {
            (context.resources.displayMetrics.widthPixels / 2) / width
        }) + 1
        val result: Bitmap = Bitmap.createBitmap(width * scale, height * scale, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint().apply {
            style = Paint.Style.FILL
        }
        // The grey copy leaves pixels equal to 0 empty, so cropped-away cells stay transparent in
        // it.
        val grayBitmap = generateGrayBitmap(source)
        val matrix = Matrix().apply {
            setScale(scale.toFloat(), scale.toFloat())
        }
        // Full stitch view: a tiled background, one tinted stitch tile per cell, then the grey
        // copy at low alpha. It needs the mask because cells are picked by it.
        if (picture.hasFlag(Picture.STATE_HAS_ALREADY_FILLS) && areaMask != null) {
            val patternBitmap =
                BitmapFactory.decodeResource(context.resources, R.drawable.pattern3)
            // The pattern and outline are scaled to one cell, so the tile from createPattern
            // matches the cell size.
            val scaledPattern =
                Bitmap.createScaledBitmap(patternBitmap, scale, scale, true)
            val scaledOutline = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_blank_outline5
                ), scale, scale, true
            )
            paint.shader = BitmapShader(
                BitmapFactory.decodeResource(context.resources, R.drawable.bg_piece5),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
            )
            canvas.drawRect(
                Rect(
                    0, 0, result.width, result.height
                ), paint
            )
            val stitchPattern = createPattern(scaledPattern, scaledOutline)
            // Tiles are cached by exact ARGB value, so each distinct colour is tinted only once.
            val stitchCache = HashMap<Int, Bitmap>(32)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val maskX = x + maskOffsetX
                    val maskY = y + maskOffsetY
                    // The cell position is shifted by the crop offset to find its mask pixel, and
                    // cells outside the mask count as not matching. Cells matching maskColor are
                    // skipped and keep the background.
                    val inMask = maskX in 0 until areaMask.width && maskY in 0 until areaMask.height &&
                        areaMask.getPixel(maskX, maskY) == maskColor
                    if (!inMask) {
                        val pixel: Int = source.getPixel(x, y)
                        var rgbBitmap: Bitmap? = stitchCache[pixel]
                        if (rgbBitmap == null) {
                            rgbBitmap = getRgbBitmap(stitchPattern, pixel)
                            stitchCache[pixel] = rgbBitmap
                        }
                        canvas.drawBitmap(rgbBitmap!!, (x * scale).toFloat(), (y * scale).toFloat(), null)
                    }
                }
            }
            // Alpha 51 of 255 lets the stitches show through the grey copy. Turning filtering off
            // keeps each scaled pixel a hard-edged square.
            paint.isFilterBitmap = false
            paint.alpha = 51
            canvas.drawBitmap(grayBitmap, matrix, paint)
        } else if (picture.hasFlag(Picture.STATE_HAS_EMPTY_FILLS)) {
            paint.shader = BitmapShader(
                BitmapFactory.decodeResource(context.resources, R.drawable.bg_piece5),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
            )
            canvas.drawRect(
                Rect(
                    0, 0, result.width, result.height
                ), paint
            )
            // The tiling shader is cleared so it does not carry into the bitmap draw.
            paint.shader = null
            paint.isFilterBitmap = false
            canvas.drawBitmap(grayBitmap, matrix, paint)
        } else {
            // With neither fill flag set, only the scaled grey copy is drawn, on a transparent
            // bitmap.
            paint.isFilterBitmap = false
            canvas.drawBitmap(grayBitmap, matrix, paint)
        }
        return result
    }

    /**
     * Merges pattern and outline pixel by pixel. Pattern green becomes alpha; shade is background
     * red minus green, floored at 0, divided by 64 and weighted by 255 minus pattern green; blue
     * is pattern blue times green / 255. Example: pattern green 128 and blue 200 with background
     * red 100 and green 90 give (alpha 128, red 19, green 49 − 19 = 30, blue 100). The background
     * is rescaled only when its width differs.
     */
    fun createPattern(srcPattern: Bitmap, bgBitmap: Bitmap): Bitmap {
        val width = srcPattern.width
        val height = srcPattern.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val background =
            if (width == bgBitmap.width) bgBitmap else Bitmap.createScaledBitmap(
                bgBitmap, width, height, true
            )
        for (x in 0 until width) {
            for (y in 0 until height) {
                val pixel = srcPattern.getPixel(x, y)
                val bgPixel = background.getPixel(x, y)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)
                val red = Color.red(bgPixel)
                val bgGreen = Color.green(bgPixel)
                val inverse = 255 - green
                val shade = (((red - bgGreen).coerceAtLeast(0) / 64.0f) * inverse).toInt()
                result.setPixel(
                    x, y, Color.argb(
                        green, shade, ((red * inverse) / 255) - shade, ((blue * green) / 255)
                    )
                )
            }
        }
        return result
    }

    /**
     * Shrinks the pattern to 116/500 of its size, so a 500 px side becomes 116. As a side effect
     * it stores the background, scaled to that size, in bgBitmap. Only the pattern is returned.
     */
    fun createTempPattern(srcPattern: Bitmap, bgBitmap: Bitmap): Bitmap {
        val width = srcPattern.width * 116 / 500
        val height = srcPattern.height * 116 / 500
        val scaledPattern = Bitmap.createScaledBitmap(srcPattern, width, height, true)
        this.bgBitmap =
            if (width == bgBitmap.width) bgBitmap else Bitmap.createScaledBitmap(bgBitmap, width, height, true)
        return scaledPattern
    }

    /**
     * Conversions are cached per colour. Pixels equal to 0 stay transparent, and every other pixel
     * comes out opaque whatever its alpha was.
     */
    fun generateGrayBitmap(srcBitmap: Bitmap): Bitmap {
        val width = srcBitmap.width
        val height = srcBitmap.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val grayColors = HashMap<Int, Int>()
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = srcBitmap.getPixel(x, y)
                if (pixel != 0) {
                    if (grayColors.containsKey(pixel)) {
                        result.setPixel(x, y, grayColors[pixel]!!)
                    } else {
                        val gray = generateGrayColor(pixel)
                        result.setPixel(x, y, gray)
                        grayColors[pixel] = gray
                    }
                }
            }
        }
        return result
    }

    fun generateGrayColor(color: Int): Int {
        // The weights are 30/59/11 percent, and the +50 rounds to nearest. Example: pure red gives
        // (255·30 + 50) / 100 = 77.
        val gray = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11 + 50) / 100
        return Color.argb(255, gray, gray, gray)
    }

    /**
     * Stacks one tile per tint vertically, so tint i fills rows i·height to (i+1)·height − 1. Each
     * tile starts from the corner image nearest the tint on the RGB cube. It then moves toward
     * that corner's three axis neighbours in proportion to the tint's distance from it.
     */
    fun getColorsBitmap(tintColors: IntArray): Bitmap {
        // createPattern(Context) also sets width and height, which the pixel array below needs, so
        // it must run before that array is sized.
        val arrayPatterns = patterns ?: run {
            val app = CrossStitchApp.instance
            createPattern(app)
        }
        val pixels = IntArray(width * height * tintColors.size)
        for (i in tintColors.indices) {
            var red = Color.red(tintColors[i])
            var green = Color.green(tintColors[i])
            var blue = Color.blue(tintColors[i])
            // Each channel of 128 or above sets a bit (red 4, green 2, blue 1), matching the order
            // of the raw images. Example: tint (200, 50, 130) picks corner 5.
            val pattern = arrayPatterns[(red / 128) * 4 + (green / 128) * 2 + blue / 128]
            // Upper-half channels become their distance from 255, so 200 becomes 55 and 130
            // becomes 125. Exactly 128 picks the upper corner but stays 128.
            if (red > 128) {
                red = 255 - red
            }
            if (green > 128) {
                green = 255 - green
            }
            if (blue > 128) {
                blue = 255 - blue
            }
            for (x in 0 until width) {
                for (y in 0 until height) {
                    val values = pattern[x][y]
                    // Alpha is forced to 0xFF. Each channel is the corner's value plus its three
                    // per-axis deltas, each scaled by the channel distance / 255.
                    pixels[(i * width * height) + (y * width) + x] = -16777216 or (
                        ((red * values[0] / 255 + green * values[1] / 255 + blue * values[2] / 255 + values[3]) shl 16) +
                            ((red * values[4] / 255 + green * values[5] / 255 + values[6] * blue / 255 + values[7]) shl 8) +
                            (values[8] * red / 255 + values[9] * green / 255 + values[10] * blue / 255 + values[11])
                        )
                }
            }
        }
        val result =
            Bitmap.createBitmap(pixels, width, height * tintColors.size, Bitmap.Config.ARGB_8888)
        return result
    }

    /**
     * Decodes the eight corner images once and caches the table. All eight images must share the
     * first one's size, which becomes width and height. For each pixel, entries 0–3 feed output
     * red, 4–7 green and 8–11 blue. Each group holds the differences to the red, green and blue
     * neighbours, then the corner's own value.
     */
    fun createPattern(context: Context): Array<Array<Array<IntArray>>> {
        patterns?.let { return it }
        val resIds = intArrayOf(
            R.raw.color_000,
            R.raw.color_00f,
            R.raw.color_0f0,
            R.raw.color_0ff,
            R.raw.color_f00,
            R.raw.color_f0f,
            R.raw.color_ff0,
            R.raw.color_fff
        )
        val bitmaps = arrayOfNulls<Bitmap>(8)
        for (i in 0 until 8) {
            bitmaps[i] = BitmapFactory.decodeResource(context.resources, resIds[i])
        }
        width = bitmaps[0]!!.width
        height = bitmaps[0]!!.height
        val result = arrayOfNulls<Array<Array<IntArray>>>(8)
        for (p in 0 until 8) {
            val columns = arrayOfNulls<Array<IntArray>>(width)
            for (x in 0 until width) {
                val cells = arrayOfNulls<IntArray>(height)
                for (y in 0 until height) {
                    cells[y] = IntArray(12)
                }
                columns[x] = cells as Array<IntArray>
            }
            result[p] = columns as Array<Array<IntArray>>?
        }
        for (x in 0 until width) {
            for (y in 0 until height) {
                val cornerPixels = IntArray(8)
                for (p in 0 until 8) {
                    cornerPixels[p] = bitmaps[p]!!.getPixel(x, y)
                }
                for (p in 0 until 8) {
                    // neighbouring corners of the colour cube along the red, green and blue axes
                    val redCorner = (p and 3) or ((1 - (p / 4)) shl 2)
                    val greenCorner = (p and 5) or ((1 - ((p / 2) % 2)) shl 1)
                    val blueCorner = (p and 6) or (1 - (p and 1))
                    val red = Color.red(cornerPixels[p])
                    result[p]!![x][y][0] = Color.red(cornerPixels[redCorner]) - red
                    result[p]!![x][y][1] = Color.red(cornerPixels[greenCorner]) - red
                    result[p]!![x][y][2] = Color.red(cornerPixels[blueCorner]) - red
                    result[p]!![x][y][3] = red
                    val green = Color.green(cornerPixels[p])
                    result[p]!![x][y][4] = Color.green(cornerPixels[redCorner]) - green
                    result[p]!![x][y][5] = Color.green(cornerPixels[greenCorner]) - green
                    result[p]!![x][y][6] = Color.green(cornerPixels[blueCorner]) - green
                    result[p]!![x][y][7] = green
                    val blue = Color.blue(cornerPixels[p])
                    result[p]!![x][y][8] = Color.blue(cornerPixels[redCorner]) - blue
                    result[p]!![x][y][9] = Color.blue(cornerPixels[greenCorner]) - blue
                    result[p]!![x][y][10] = Color.blue(cornerPixels[blueCorner]) - blue
                    result[p]!![x][y][11] = blue
                }
            }
        }
        this.patterns = result as Array<Array<Array<IntArray>>>
        return result as Array<Array<Array<IntArray>>>
    }

    /**
     * Wraps index to 0 when it is out of range, then returns res[index], so reading this value may
     * write index.
     */
    val res2: Int
        get() {
            if (index >= res.size) {
                index = 0
            }
            return res[index]
        }

    /**
     * Holds the scaled background left by createTempPattern, and stays null until that runs.
     */
    var bgBitmap: Bitmap? = null

    /**
     * Tints a tile with red = R+G+B, green = 0.7490196·R+G+B and blue = G+B. Each channel then
     * gets (tint channel − 50) scaled by alpha/255, and results are clamped to 0–255. Alpha is set
     * to 255, so every output pixel is opaque. Example: opaque (0, 20, 10) with tint (200, 100,
     * 50) gives (180, 80, 30).
     */
    fun getRgbBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val result = Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )
        val colorMatrix = ColorMatrix()
        colorMatrix.set(
            floatArrayOf(
                1.0f,
                1.0f,
                1.0f,
                (Color.red(color) - 50) / 255.0f,
                0.0f,
                0.7490196f,
                1.0f,
                1.0f,
                (Color.green(color) - 50) / 255.0f,
                0.0f,
                0.0f,
                1.0f,
                1.0f,
                (Color.blue(color) - 50) / 255.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                255.0f
            )
        )
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /**
     * Keeps alpha. Red gains green·tintRed/255, green gains blue·tintGreen/255 and blue gains
     * alpha·tintBlue/255. Example: opaque (100, 100, 100) with tint (255, 0, 0) gives (200, 100,
     * 100).
     */
    fun getTempRgbBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val result = Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )
        val colorMatrix = ColorMatrix()
        colorMatrix.set(
            floatArrayOf(
                1.0f,
                Color.red(color) / 255.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                Color.green(color) / 255.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                Color.blue(color) / 255.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f
            )
        )
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}
