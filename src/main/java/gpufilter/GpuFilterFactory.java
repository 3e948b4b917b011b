package gpufilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Gives the GPUImage filter for a FilterEnum type (4 Amaro, 5 Brannan, 8 Hudson, 9 Inkwell,
 * 10 Lomofi). The GPUImage in this build (stubs/) cannot run OpenGL and applies no filter, so every
 * type gets the plain filter.
 */
public class GpuFilterFactory {
    public static GPUImageFilter createFilter(Context context, int type) {
        return new GPUImageFilter();
    }
}
