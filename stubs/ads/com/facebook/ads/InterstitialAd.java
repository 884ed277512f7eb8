// Stand-in for the Audience Network SDK, which no registry here serves: no ad service is reached.
// A load reports onAdLoaded to its listener later on the main thread, as the service's answer would
// come after the screen is set up, unless the ad was destroyed first; show() logs that the ad is shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                config.listener.onAdLoaded(this);
            }
        });
    }

    public void show() {
        Log.i("InterstitialAd", "shown");
    }

    public void destroy() {
        destroyed = true;
    }

    public static class LoadConfig {
        InterstitialAdListener listener;

        public LoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
