/*
 * Stand-in for the GPUImage library's GPUImageExposureFilter; it keeps what it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageExposureFilter extends GPUImageFilter {
    public float exposure;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
