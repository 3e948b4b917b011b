// Stand-in for jp.co.cyberagent.android:gpuimage: the filter type GPUImage takes; it draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}
