/*
 * Builds small ARGB bitmaps, runs them through Quantizer.quantize with settings from its Builder,
 * and compares each output pixel with the colour expected.
 */
package com.ixtafen.quant;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The import's colour reduction: at most N colours, each pixel its group's colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuantizerTest {
    @Test
    public void twoGroupsOfShadesBecomeTheirTwoMeanColours() {
        // eight reds of 200 and 210, eight blues of 100 and 110: two colours, the mean of each group
        int[] pixels = new int[16];
        for (int i = 0; i < 16; i++) {
            // Indices 0 to 7 alternate red 200 and 210, four each, mean 205; indices 8 to 15
            // alternate blue 100 and 110, mean 105.
            pixels[i] = i < 8 ? Color.rgb(i % 2 == 0 ? 200 : 210, 0, 0) : Color.rgb(0, 0, i % 2 == 0 ? 100 : 110);
        }
        Bitmap src = Bitmap.createBitmap(pixels, 4, 4, Bitmap.Config.ARGB_8888);

        // With two colours allowed and dither 0, every pixel must come out exactly as its group's
        // mean.
        Bitmap out = Quantizer.quantize(null, src, new Quantizer.Builder().refineSteps(3).maxColors(2).dither(0).build());

        int[] got = new int[16];
        out.getPixels(got, 0, 4, 0, 0, 4, 4);
        for (int i = 0; i < 16; i++) assertEquals(i < 8 ? Color.rgb(205, 0, 0) : Color.rgb(0, 0, 105), got[i]);
    }

    @Test
    public void aPictureWithFewColoursKeepsThem() {
        int[] pixels = {Color.RED, Color.BLUE, Color.RED, Color.GREEN};
        Bitmap src = Bitmap.createBitmap(pixels, 2, 2, Bitmap.Config.ARGB_8888);

        // Three distinct colours under a limit of eight come back unchanged, even with dither 1.
        Bitmap out = Quantizer.quantize(null, src, new Quantizer.Builder().refineSteps(3).maxColors(8).dither(1).build());

        int[] got = new int[4];
        out.getPixels(got, 0, 2, 0, 0, 2, 2);
        for (int i = 0; i < 4; i++) assertEquals(pixels[i], got[i]);
    }
}
