/*
 * Stand-in for the GPUImage library's GPUImageFilter (the pass-through base filter); it keeps what it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}
