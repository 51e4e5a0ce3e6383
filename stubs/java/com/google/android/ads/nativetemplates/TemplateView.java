/*
 * Stand-in for the native-ads template view (not served here); it shows nothing, as no ad loads.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here. The real template fills its views from the ad.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
