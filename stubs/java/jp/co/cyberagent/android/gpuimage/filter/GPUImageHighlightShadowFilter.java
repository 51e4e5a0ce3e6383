/*
 * Stand-in for the GPUImage library's GPUImageHighlightShadowFilter; it keeps what it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    public float highlights;
    public float shadows;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }
}
