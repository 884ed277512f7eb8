// Stand-in for Huawei's HMS Ads, which no registry here serves: no ad service is reached, so no ad is ever loaded.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
    }

    public void loadAd(AdParam adParam) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
