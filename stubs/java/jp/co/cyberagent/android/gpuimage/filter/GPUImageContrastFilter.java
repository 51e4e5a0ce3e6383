/*
 * Stand-in for the GPUImage library's GPUImageContrastFilter; it keeps what it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter {
    public float contrast;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
