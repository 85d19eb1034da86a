// Stand-in for the GPU image native library loader of the maker's GPUImage copy (the published
// jp.co.cyberagent.android:gpuimage has no initGpuNativeLibrary). This host has no such native
// library: the load is tried once and its absence recorded; filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    private static Boolean loaded;

    public static synchronized void initGpuNativeLibrary(Context context) {
        if (loaded == null) {
            try {
                System.loadLibrary("gpuimage-library");
                loaded = Boolean.TRUE;
            } catch (Throwable t) {
                loaded = Boolean.FALSE;
            }
        }
    }
}
