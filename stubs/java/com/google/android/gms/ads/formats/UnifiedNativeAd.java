/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (an ad service, not served here). No ad ever loads.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
