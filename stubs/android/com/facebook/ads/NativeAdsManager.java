/*
 * Stand-in for the Audience Network ads SDK (com.facebook.ads), whose bundled dex cannot load here:
 * every load answers "no fill" through onAdError on the main thread, and no ad is ever handed out.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    /**
     * The SDK uses all three arguments; here they are ignored.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdError(new AdError(1001, "No fill"));
            }
        });
    }

    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        loadAds();
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
