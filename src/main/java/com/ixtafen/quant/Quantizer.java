/*
 * quantize reads the source pixels and builds a palette with palette, then maps each pixel in
 * row-major order to its nearest palette colour. When dither is on, a float buffer with three
 * channels per pixel carries error to neighbours not yet visited. palette builds a histogram of
 * distinct RGB colours and splits boxes by weighted median on their widest channel. It then
 * refines the box means with k-means over those colours, weighted by count. nearest serves both
 * the refinement and the final mapping.
 */
package com.ixtafen.quant;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reduces a picture to at most maxColors colours: median cut over its colour histogram, refined by
 * refineSteps k-means passes, then every pixel takes its nearest palette colour (squared RGB
 * distance), with Floyd-Steinberg error diffusion scaled by dither (0 = none). Alpha is kept.
 */
public class Quantizer {

    /**
     * The defaults give refineSteps 0, maxColors 2 and dither 0, so there is no error buffer.
     */
    public static class Options {
        int refineSteps;
        int maxColors = 2;
        float dither;
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder refineSteps(int steps) {
            options.refineSteps = steps;
            return this;
        }

        public Builder maxColors(int colors) {
            options.maxColors = colors;
            return this;
        }

        public Builder dither(float dither) {
            options.dither = dither;
            return this;
        }

        public Options build() {
            // The builder's own Options object is returned rather than a copy, so later builder
            // calls also change options built earlier.
            return options;
        }
    }

    public static Bitmap quantize(Context context, Bitmap src, Options options) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] palette = palette(pixels, options.maxColors, options.refineSteps);
        // A dither of 0 or less leaves the buffer null and turns diffusion off.
        float[] error = options.dither > 0 ? new float[w * h * 3] : null;
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is ignored when matching colours.
            int[] rgb = {(pixels[i] >> 16) & 0xFF, (pixels[i] >> 8) & 0xFF, pixels[i] & 0xFF};
            if (error != null) {
                for (int c = 0; c < 3; c++) {
                    // Error carried from earlier pixels is added, rounded and clamped. For
                    // example, a channel of 250 with carried error 12.4 becomes 262, which clamps
                    // to 255.
                    rgb[c] = Math.max(0, Math.min(255, Math.round(rgb[c] + error[i * 3 + c])));
                }
            }
            int color = palette[nearest(palette, rgb)];
            if (error != null) {
                // The pixel array is row-major with width w, so the column and row come from the
                // linear index.
                int x = i % w, y = i / w;
                int[] got = {(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
                for (int c = 0; c < 3; c++) {
                    // The error is the adjusted colour minus the chosen colour, scaled by dither.
                    // It is spread 7/16 right, 3/16 down-left, 5/16 down and 1/16 down-right; for
                    // example, e=16 gives 7, 3, 5 and 1. Shares that would fall outside the image
                    // are dropped.
                    float e = (rgb[c] - got[c]) * options.dither;
                    if (x + 1 < w) error[(i + 1) * 3 + c] += e * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) error[(i + w - 1) * 3 + c] += e * 3 / 16;
                        error[(i + w) * 3 + c] += e * 5 / 16;
                        if (x + 1 < w) error[(i + w + 1) * 3 + c] += e / 16;
                    }
                }
            }
            // The source alpha is kept and only the RGB bits are replaced.
            pixels[i] = (pixels[i] & 0xFF000000) | (color & 0xFFFFFF);
        }
        // The result is always a new ARGB_8888 bitmap; src is not modified.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Index of the palette colour nearest to rgb. */
    static int nearest(int[] palette, int[] rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int p = 0; p < palette.length; p++) {
            long dr = ((palette[p] >> 16) & 0xFF) - rgb[0];
            long dg = ((palette[p] >> 8) & 0xFF) - rgb[1];
            long db = (palette[p] & 0xFF) - rgb[2];
            long distance = dr * dr + dg * dg + db * db;
            // The comparison is strict, so on a tie the lower palette index wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    /** Opaque palette of at most maxColors colours; a picture with no more colours keeps its own. */
    static int[] palette(int[] pixels, int maxColors, int refineSteps) {
        // Colours are keyed without alpha, so pixels that differ only in alpha share one entry of
        // the form {rgb, count}.
        Map<Integer, int[]> histogram = new HashMap<>();
        for (int pixel : pixels) {
            int rgb = pixel & 0xFFFFFF;
            int[] entry = histogram.get(rgb);
            if (entry == null) histogram.put(rgb, new int[]{rgb, 1});
            else entry[1]++;
        }
        List<int[]> colors = new ArrayList<>(histogram.values());
        List<List<int[]>> boxes = new ArrayList<>();
        boxes.add(colors);
        // With maxColors at 1 or below, no split happens and the single box averages the whole
        // picture.
        while (boxes.size() < maxColors) {
            List<int[]> widest = null;
            int widestChannel = 0, widestRange = 0;
            for (List<int[]> box : boxes) {
                // A box with one colour cannot be split. The strict comparison keeps the first
                // widest range found, so earlier boxes win ties and red beats green and blue.
                for (int c = 0; c < 3 && box.size() > 1; c++) {
                    int range = range(box, c);
                    if (range > widestRange) {
                        widest = box;
                        widestChannel = c;
                        widestRange = range;
                    }
                }
            }
            // Distinct colours always differ in some channel, so this happens only when every box
            // holds one colour. The palette then matches the picture's own colours.
            if (widest == null) break;
            // The shift is 16 for red, 8 for green and 0 for blue.
            final int shift = 16 - widestChannel * 8;
            widest.sort(Comparator.comparingInt(e -> (e[0] >> shift) & 0xFF));
            long total = 0, half = 0;
            for (int[] e : widest) total += e[1];
            // The cut falls at the count-weighted median, and it is kept between 1 and size-1 so
            // both halves are non-empty. Counts [5,1,1,1] split after the first entry, and
            // [1,1,1,5] split before the last.
            int cut = 1;
            for (; cut < widest.size() - 1; cut++) {
                half += widest.get(cut - 1)[1];
                if (half * 2 >= total) break;
            }
            boxes.remove(widest);
            boxes.add(new ArrayList<>(widest.subList(0, cut)));
            boxes.add(new ArrayList<>(widest.subList(cut, widest.size())));
        }
        int[] centres = new int[boxes.size()];
        // Boxes are never empty here. The fallback matters only for an empty pixel array, whose
        // one centre stays 0 and becomes opaque black.
        for (int b = 0; b < centres.length; b++) centres[b] = mean(boxes.get(b), centres[b]);
        for (int step = 0; step < refineSteps; step++) {
            List<List<int[]>> clusters = new ArrayList<>();
            for (int b = 0; b < centres.length; b++) clusters.add(new ArrayList<>());
            // Each distinct colour joins its nearest centre. Centres are then recomputed with
            // count weighting, and an empty cluster keeps its previous centre through the
            // fallback.
            for (int[] e : colors) {
                clusters.get(nearest(centres, new int[]{(e[0] >> 16) & 0xFF, (e[0] >> 8) & 0xFF, e[0] & 0xFF})).add(e);
            }
            for (int b = 0; b < centres.length; b++) centres[b] = mean(clusters.get(b), centres[b]);
        }
        // Alpha is added only after refinement, so every palette entry is opaque.
        for (int b = 0; b < centres.length; b++) centres[b] |= 0xFF000000;
        return centres;
    }

    private static int range(List<int[]> box, int channel) {
        int shift = 16 - channel * 8, min = 255, max = 0;
        for (int[] e : box) {
            int v = (e[0] >> shift) & 0xFF;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return max - min;
    }

    /** Count-weighted mean colour of the entries; fallback when there are none. */
    private static int mean(List<int[]> entries, int fallback) {
        long r = 0, g = 0, b = 0, n = 0;
        for (int[] e : entries) {
            r += (long) ((e[0] >> 16) & 0xFF) * e[1];
            g += (long) ((e[0] >> 8) & 0xFF) * e[1];
            b += (long) (e[0] & 0xFF) * e[1];
            n += e[1];
        }
        if (n == 0) return fallback;
        // Adding n/2 before dividing rounds halves up. For example, red values 10 and 11 with
        // count 1 each give (21+1)/2 = 11.
        return (int) ((r + n / 2) / n) << 16 | (int) ((g + n / 2) / n) << 8 | (int) ((b + n / 2) / n);
    }
}
