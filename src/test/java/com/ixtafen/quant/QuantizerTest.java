package com.ixtafen.quant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** The import's colour reduction: at most N colours, each pixel its nearest palette colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuantizerTest {
    @Test
    public void reducesToAtMostNColoursEachPixelToItsNearest() {
        // a 16x16 gradient: 256 distinct colours
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) pixels[i] = Color.rgb(i, 255 - i, (i * 7) % 256);
        Bitmap src = Bitmap.createBitmap(pixels, 16, 16, Bitmap.Config.ARGB_8888);

        Bitmap out = Quantizer.quantize(null, src, new Quantizer.Builder().refineSteps(3).maxColors(5).dither(0).build());

        int[] got = new int[256];
        out.getPixels(got, 0, 16, 0, 0, 16, 16);
        Set<Integer> palette = new HashSet<>();
        for (int c : got) palette.add(c);
        assertTrue(palette.size() <= 5 && palette.size() > 1);
        int[] paletteArray = palette.stream().mapToInt(Integer::intValue).toArray();
        for (int i = 0; i < 256; i++) {
            int[] rgb = {Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i])};
            assertEquals(paletteArray[Quantizer.nearest(paletteArray, rgb)], got[i]);
        }
    }

    @Test
    public void aPictureWithFewColoursKeepsThem() {
        int[] pixels = {Color.RED, Color.BLUE, Color.RED, Color.GREEN};
        Bitmap src = Bitmap.createBitmap(pixels, 2, 2, Bitmap.Config.ARGB_8888);

        Bitmap out = Quantizer.quantize(null, src, new Quantizer.Builder().refineSteps(3).maxColors(8).dither(1).build());

        int[] got = new int[4];
        out.getPixels(got, 0, 2, 0, 0, 2, 2);
        for (int i = 0; i < 4; i++) assertEquals(pixels[i], got[i]);
    }
}
