package com.ixtafen.img_loader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory cache as FreeFragment and CrossStitchView use it, keyed by path. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void handsBackWhatWasPutAndDropsWhatWasRemoved() {
        String path = "/data/works/42.png";
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        ImageLoader.putCache(path, bitmap);
        assertSame(bitmap, ImageLoader.getCacheBitmap(path));

        ImageLoader.removeCache(path);
        assertNull(ImageLoader.getCacheBitmap(path));
    }
}
