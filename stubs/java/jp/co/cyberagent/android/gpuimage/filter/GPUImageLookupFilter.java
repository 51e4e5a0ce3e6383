/*
 * Stand-in for the GPUImage library's GPUImageLookupFilter; it keeps what it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
